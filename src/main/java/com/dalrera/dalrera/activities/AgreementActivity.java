/*
 * Shows a PDF notice from the cache directory and returns one of two result codes: 3535 when the
 * user agrees and 3636 when they disagree. The agree button is enabled only while the PDF's final
 * page is displayed.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import b.f.a.a.i.f_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import m.a.a_2;

public class AgreementActivity extends AppCompatActivity {

    @BindView(R.id.agreeButton) public AppCompatButton agreeButton;
    @BindView(R.id.disagreeButton) public AppCompatButton disagreeButton;
    @BindView(R.id.agreementPdfView) public PDFView pdfView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle("Processing Notice");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Result codes are fixed numbers the caller must compare against; the returned
                // Intent carries no data.
                setResult(3535, data);
                finish();
            }
        });
        // Disabled from the start; if the PDF file is absent no page callback ever runs, so
        // agreeing stays impossible.
        agreeButton.setEnabled(false);

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(3636, data);
                finish();
            }
        });

        // This activity only reads the file, so it must already be in the cache directory when the
        // activity starts.
        File agreementFile = new File(getCacheDir(), "dalrera-processing-notice.pdf");
        if (agreementFile.exists()) {
            a_2.i("File exists");
            PDFView.b_2 configurator = pdfView.u(agreementFile);
            configurator.b(new f_2() {
                @Override
                public void a(int page, int total) {
                    a_2.i("Page: %s, Count: %s", page, total);
                    // Agreeing is only possible once the last page is shown
                    if (page == (total - 1)) {
                        agreeButton.setEnabled(true);
                    } else {
                        agreeButton.setEnabled(false);
                    }
                }
            });
            configurator.a();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, finishes without calling setResult, so the caller
        // receives the default cancelled result.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
