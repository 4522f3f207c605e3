/*
 * Shows one web page in a WebView under a toolbar, with a close button that pops the fragment off
 * the back stack. The URL and title are passed in as arguments by newInstance. A progress bar
 * follows the page load and hides once loading reaches 100. The views are bound through
 * ButterKnife in onCreateView and unbound in onDestroyView.
 */
package com.dalrera.dalrera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.util3.ApiConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.google.android.material.snackbar.Snackbar;

public class WebFragment extends Fragment {

    /**
     * Computed once, when the class loads, from the API host.
     */
    public static final String DEFAULT_URL = "https://" + ApiConfig.getHost();
    private static final String ARG_URL = "arg_url";
    private static final String ARG_TITLE = "arg_title";

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.progress_bar) public ProgressBar progressBar;
    @BindView(R.id.web_view) public WebView webView;

    public Unbinder unbinder;

    /**
     * Arguments are used so the URL and title survive the fragment being recreated by the
     * framework.
     */
    public static WebFragment newInstance(String url, String title) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public WebFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        unbinder = ButterKnife.bind(this, view);

        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back stack is popped rather than the activity finished, which matches how
                // SettingsFragment adds this fragment with addToBackStack.
                requireFragmentManager().popBackStack();
            }
        });

        progressBar.setMax(100);

        // JavaScript is turned on for every page this fragment loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are shown only as a short Snackbar with the WebView's description;
                // the page stays as it is.
                Snackbar.make(view, description, Snackbar.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress callbacks can arrive after onDestroyView has unbound the views and set
                // progressBar to null.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.loadUrl(getUrl());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public final String getUrl() {
        // Bundle.getString returns the default when the key is missing or holds null. getArguments
        // itself is assumed non-null, as it is for instances made by newInstance.
        return getArguments().getString(ARG_URL, DEFAULT_URL);
    }

    public final String getTitle() {
        return getArguments().getString(ARG_TITLE, getString(R.string.dalrera));
    }
}
