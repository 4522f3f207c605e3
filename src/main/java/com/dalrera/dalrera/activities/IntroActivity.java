/*
 * Shows three localized intro images and sets RESULT_OK on each path that finishes the activity.
 * Done and back finish at once. Skip first checks the device location settings through Play
 * Services, then finishes after the check passes, after the user returns from the resolution
 * dialog, or when the failure cannot be resolved. The resolutionPending flag links the failure
 * listener and onActivityResult, so only one resolution dialog is started at a time.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.core.ErrorReporter;
import app.util.geo.LocationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrera.dalrera.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Locale;

public class IntroActivity
  extends AppCompatActivity
{
  public static final String[] INTRO_LANGUAGES = { "de", "en", "fr", "it" };
  /**
   * Compared against the lowercased device language in buildImageUrl.
   */
  public static final String[] SUPPORTED_LANGUAGES = { "de", "ar", "cs", "en", "es", "fr", "hi", "it", "ja", "jp", "nb", "pl", "sv", "th", "zh" };
  @BindView(R.id.image_view_1)
  public ImageView imageView1;
  @BindView(R.id.image_view_2)
  public ImageView imageView2;
  @BindView(R.id.image_view_3)
  public ImageView imageView3;
  @BindView(R.id.progress_bar_container)
  public View progressContainer;
  /**
   * True from the moment a resolution dialog is started until its result arrives in
   * onActivityResult.
   */
  public boolean resolutionPending;
  
  public IntroActivity() {}
  
  /**
   * Builds the URL for image index paramInt from the device language. For example, language fr and
   * index 2 give a path ending in fr/app_intro_2.jpg, while pt, which is not in the list, gives
   * en/app_intro_2.jpg.
   */
  public final String buildImageUrl(int paramInt)
  {
    String str1 = Locale.getDefault().getLanguage().toLowerCase();
    // Languages without their own intro images fall back to English
    String str2 = "en";
    if (Arrays.asList(SUPPORTED_LANGUAGES).contains(str1)) {
      str2 = str1;
    }
    return "https://assets.example/intro-images/" + str2 + "/app_intro_" + paramInt + ".jpg";
  }
  
  public final void loadImages()
  {
    // Only the first image gets a listener, so the progress overlay goes away as soon as image 1
    // is ready, whatever the state of images 2 and 3.
    RequestBuilder<Drawable> localRequestBuilder = Glide.with(this).load(buildImageUrl(1));
    localRequestBuilder.listener(new RequestListener<Drawable>()
    {
      @Override
      public boolean onLoadFailed(@Nullable GlideException paramAnonymousGlideException, Object paramAnonymousObject, Target<Drawable> paramAnonymousTarget, boolean paramAnonymousBoolean)
      {
        // Returning false lets Glide handle the failure as usual, and the progress overlay then
        // stays visible.
        return false;
      }
      
      @Override
      public boolean onResourceReady(Drawable paramAnonymousDrawable, Object paramAnonymousObject, Target<Drawable> paramAnonymousTarget, DataSource paramAnonymousDataSource, boolean paramAnonymousBoolean)
      {
        progressContainer.setVisibility(View.GONE);
        // Returning false means Glide still puts the drawable into imageView1 itself.
        return false;
      }
    });
    localRequestBuilder.apply(new RequestOptions().fitCenter());
    localRequestBuilder.into(imageView1);
    localRequestBuilder = Glide.with(this).load(buildImageUrl(2));
    localRequestBuilder.apply(new RequestOptions().fitCenter());
    localRequestBuilder.into(imageView2);
    localRequestBuilder = Glide.with(this).load(buildImageUrl(3));
    localRequestBuilder.apply(new RequestOptions().fitCenter());
    localRequestBuilder.into(imageView3);
  }
  
  public final void requestLocationSettings()
  {
    LocationRequest localLocationRequest = LocationRequest.create();
    localLocationRequest.setNumUpdates(1);
    int i;
    // Balanced power accuracy is used when high accuracy is not available.
    if (LocationUtils.isHighAccuracyAvailable(this)) {
      i = LocationRequest.PRIORITY_HIGH_ACCURACY;
    } else {
      i = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }
    localLocationRequest.setPriority(i);
    LocationSettingsRequest.Builder localBuilder = new LocationSettingsRequest.Builder().addLocationRequest(localLocationRequest);
    localBuilder.setAlwaysShow(true);
    Task<LocationSettingsResponse> localTask = LocationServices.getSettingsClient(this).checkLocationSettings(localBuilder.build());
    // These listeners are bound to this activity, so Play Services removes them when the activity
    // stops.
    localTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>()
    {
      @Override
      public void onSuccess(LocationSettingsResponse paramAnonymousLocationSettingsResponse)
      {
        // Finishes 750 ms after the check passes. The Handler uses the main looper, because this
        // listener is called on the main thread.
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            IntroActivity.this.onDoneClicked();
          }
        }, 750L);
      }
    });
    localTask.addOnFailureListener(this, new OnFailureListener()
    {
      @Override
      public void onFailure(@NonNull Exception paramAnonymousException)
      {
        // A resolvable failure can be fixed by the user through a system dialog, whose result
        // comes back to onActivityResult with request code 3021.
        if ((paramAnonymousException instanceof ResolvableApiException)) {
          // Ask only once while a settings dialog is already showing
          if (resolutionPending) {
            return;
          }
          try
          {
            ResolvableApiException localResolvableApiException = (ResolvableApiException)paramAnonymousException;
            localResolvableApiException.startResolutionForResult(IntroActivity.this, 3021);
            // Set only after the dialog has started. If sending the intent throws, the flag stays
            // false, nothing else happens and the activity stays open.
            resolutionPending = true;
          }
          catch (IntentSender.SendIntentException localSendIntentException) {}
        } else {
          // Any failure that cannot be resolved closes the intro right away.
          IntroActivity.this.onDoneClicked();
        }
      }
    });
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, @Nullable Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Finishes after 500 ms whatever result code the dialog returned, so declining it also closes
    // the intro. The flag is cleared here.
    if (paramInt1 == 3021)
    {
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          IntroActivity.this.onDoneClicked();
        }
      }, 500L);
      resolutionPending = false;
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // Sets OK and finishes directly instead of calling super, and logs Back as the close reason.
    setResult(RESULT_OK);
    ErrorReporter.logEvent("intro", "close", "Back");
    finish();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_intro);
    ButterKnife.bind(this);
    // Must come after bind, because loadImages writes into the bound image views.
    loadImages();
  }
  
  @OnClick(R.id.done_button)
  public void onDoneClicked()
  {
    setResult(RESULT_OK);
    ErrorReporter.logEvent("intro", "close", "Done");
    finish();
  }
  
  @OnClick(R.id.skip_button)
  public void onSkipClicked()
  {
    ErrorReporter.logEvent("intro", "close", "Skip");
    // Skip does not finish the activity itself. requestLocationSettings decides when onDoneClicked
    // closes it, and that call then also logs a Done event.
    requestLocationSettings();
  }
}
