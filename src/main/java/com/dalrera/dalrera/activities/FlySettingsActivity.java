/*
 * Shows the fly settings screen with a toolbar that has an up button, and reports RESULT_OK to the
 * caller as soon as the screen is created.
 */
package com.dalrera.dalrera.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;

public class FlySettingsActivity
  extends AppCompatActivity
{
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  
  public FlySettingsActivity() {}
  
  public final void setupToolbar()
  {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_fly_settings);
    ButterKnife.bind(this);
    setupToolbar();
    // Set at creation rather than on exit, so leaving the screen by any route, including back,
    // returns OK.
    setResult(RESULT_OK);
  }
}
