/*
 * Shows one tutorial slide. It reads its slide index from the "sectionNumber" argument, loads the
 * image URL at that index from ApiConfig into the layout's image with Glide, and hides the
 * progress bar on index 3.
 */
package com.dalrera.dalrera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.util3.ApiConfig;
import com.bumptech.glide.Glide;

import com.dalrera.dalrera.R;

public class IntroSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro, container, false);

        // A missing argument gives index 0. Arguments must have been set, and the index must lie
        // inside the URL array returned below.
        int section_number = getArguments().getInt("sectionNumber", 0);

        String[] slides = ApiConfig.getTutorialImageUrls();

        ImageView imageView = (ImageView) rootView.findViewById(R.id.tutorial_image);

        Glide.with(this)
                .load(slides[section_number])
                .into(imageView);

        if(section_number == 3) {
            rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }

        return rootView;
    }
}
