/*
 * Supplies a two-page ViewPager whose pages are built once in the constructor and kept in fields:
 * page 0 holds the rulesets list and page 1 the advisories list. Callers reach each page's
 * RecyclerView or adapter through the accessors and setters. The pager adds and removes those same
 * view instances as pages come and go.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.views.CompleteRecyclerView;

public class BriefingPagerAdapter extends PagerAdapter {

    public CompleteRecyclerView advisoriesView;
    public CompleteRecyclerView rulesetsView;

    public int pageCount;

    public BriefingPagerAdapter(Context context) {

        rulesetsView = new CompleteRecyclerView(context, R.layout.empty_view_rulesets);
        rulesetsView.getRecycler().setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rulesetsView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // Unlike the rulesets page, the advisories page also gets a loading layout besides its
        // empty layout.
        advisoriesView = new CompleteRecyclerView(context, R.layout.empty_view_advisories, R.layout.loading_view);
        advisoriesView.getRecycler().setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        advisoriesView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // Matches the two positions that instantiateItem maps to a page.
        pageCount = 2;
    }

    public RecyclerView getAdvisoriesRecycler() {
        return advisoriesView.getRecycler();
    }

    public RecyclerView getRulesetsRecycler() {
        return rulesetsView.getRecycler();
    }

    public void refreshAdvisories() {
        advisoriesView.refresh();
    }

    public void setAdvisoriesAdapter(RecyclerView.Adapter adapter) {
        advisoriesView.setAdapter(adapter);
    }

    public void setRulesetsAdapter(RecyclerView.Adapter adapter) {
        rulesetsView.setAdapter(adapter);
    }

    public void clearAdvisories() {
        advisoriesView.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the field still holds it, so instantiateItem can add the same
        // instance back later.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        switch (position) {
            case 0: {
                view = rulesetsView;
                break;
            }

            case 1: {
                view = advisoriesView;
                break;
            }
        }

        container.addView(view);
        // The page view itself serves as the key object, which isViewFromObject then compares
        // against.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view as its own key.
        return view.equals(object);
    }
}
