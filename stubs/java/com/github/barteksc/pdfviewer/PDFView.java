/*
 * Stand-in for the PDF viewer view (com.github.barteksc.pdfviewer.PDFView; its Configurator is
 * named b_2, fromFile u): shows the pages of a PDF file one below the other in a scrolling column
 * and tells a listener which page is in view. Pages are drawn with the platform's PdfRenderer
 * where it works; otherwise the pages are counted from the file and each is shown as a numbered
 * placeholder.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrera.dalrera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import b.f.a.a.i.f_2;

public class PDFView extends ScrollView {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern PAGE_COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final LinearLayout pages;
    private int pageCount;
    private int currentPage = -1;
    private f_2 pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Starts configuring the display of a file (fromFile). */
    public b_2 u(File file) {
        return new b_2(file);
    }

    /** How a document is shown (Configurator). */
    public class b_2 {

        private final File file;
        private f_2 onPageChange;

        b_2(File file) {
            this.file = file;
        }

        /** Listener for the page in view (onPageChange). */
        public b_2 b(f_2 listener) {
            this.onPageChange = listener;
            return this;
        }

        /** Opens the file and shows it from its first page (load). */
        public void a() {
            load(file, onPageChange);
        }
    }

    private void load(File file, f_2 listener) {
        pageChangeListener = listener;
        pages.removeAllViews();
        currentPage = -1;
        int width = getResources().getDisplayMetrics().widthPixels;
        List<Bitmap> rendered = render(file, width);
        pageCount = rendered != null ? rendered.size() : countPages(file);
        int placeholderHeight = Math.round(width * 1.414f);
        for (int i = 0; i < pageCount; i++) {
            View page;
            if (rendered != null) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(rendered.get(i));
                page = image;
            } else {
                TextView placeholder = new TextView(getContext());
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setMinHeight(placeholderHeight);
                placeholder.setText(getContext().getString(R.string.pdf_page_placeholder, i + 1, pageCount));
                page = placeholder;
            }
            page.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Math.round(4 * getResources().getDisplayMetrics().density);
            pages.addView(page, params);
        }
        scrollTo(0, 0);
        showPage(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePage();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updatePage();
    }

    /** The page in the middle of the view is the one shown; at the end of the document, the last. */
    private void updatePage() {
        if (pageCount == 0 || getHeight() == 0) {
            return;
        }
        if (!canScrollVertically(1)) {
            showPage(pageCount - 1);
            return;
        }
        int middle = getScrollY() + getHeight() / 2;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (middle < pages.getChildAt(i).getBottom()) {
                showPage(i);
                return;
            }
        }
    }

    private void showPage(int page) {
        if (pageCount == 0 || page == currentPage) {
            return;
        }
        currentPage = page;
        if (pageChangeListener != null) {
            pageChangeListener.a(page, pageCount);
        }
    }

    /** The pages drawn at the given width, or null when the platform renderer can't be used. */
    private static List<Bitmap> render(File file, int width) {
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                }
            }
            return bitmaps.isEmpty() ? null : bitmaps;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Counts the page objects of the file; at least one page. */
    private static int countPages(File file) {
        String content;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) Math.min(file.length(), 32L * 1024 * 1024)];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            content = new String(data, 0, read, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return 1;
        }
        int count = 0;
        Matcher pageObjects = PAGE_OBJECT.matcher(content);
        while (pageObjects.find()) {
            count++;
        }
        if (count == 0) {
            Matcher counts = PAGE_COUNT.matcher(content);
            while (counts.find()) {
                count = Math.max(count, Integer.parseInt(counts.group(1)));
            }
        }
        return Math.max(count, 1);
    }
}
