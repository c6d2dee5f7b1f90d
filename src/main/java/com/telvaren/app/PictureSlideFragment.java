/*
 * Shows one picture as a page of the picture viewer: newInstance stores the URL or path in the
 * fragment's arguments, and onCreateView reads it back, builds a plain ImageView scaled to fit and
 * lets Glide load the picture into it.
 */
package com.telvaren.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One picture of the picture viewer, loaded with Glide from its URL or file path.
 */
public class PictureSlideFragment extends Fragment {
    private static final String ARG_URL = "url";

    /**
     * The URL goes into the arguments bundle, not a field, so the fragment can still read it after
     * the system recreates it.
     */
    public static PictureSlideFragment newInstance(String url) {
        PictureSlideFragment fragment = new PictureSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide.with(this) ties the load to this fragment's lifecycle; the fragment must come from
        // newInstance, since without arguments getArguments() returns null.
        Glide.with(this).load(getArguments().getString(ARG_URL)).into(imageView);
        return imageView;
    }
}
