/*
 * Plays the splash animation and then opens the login screen, with the toolbar hidden. The top and
 * bottom images each slide in and, in their own onAnimationEnd, slide back out. After a 1600 ms
 * delay the logo moves up and shrinks to 80 %, and when that 1600 ms animation ends, about 3.2 s
 * in, MainActivity.initFragmentMain is given a new LoginFragment.
 */
package com.velnelia.nyteamappliction.Screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

/**
 * מסך ספלאש- אנימציה ומעבר למסך הכניסה
 */
public class SplashFragment extends Fragment {


    ImageView logoImage, upImage, downImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // הסתרת סרגל הכלים
        ((MainActivity) getActivity()).setVisibilityToolBar(false);
        logoImage = (ImageView) view.findViewById(R.id.s_image_logo);
        upImage = (ImageView) view.findViewById(R.id.s_image_up);
        downImage = (ImageView) view.findViewById(R.id.s_image_down);
        upImage.setAlpha(0f);
        upImage.setTranslationX(-400);
        // Slides in from 400 px to the left over 400 ms, then after an 800 ms pause fades back out
        // over 500 ms; setListener(null) keeps this listener from firing again when the second
        // animation ends.
        upImage.animate().alpha(1).translationX(0).setDuration(400).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                upImage.animate().alpha(0).translationX(-400).setDuration(500).setStartDelay(800).setListener(null);
            }
        });
        downImage.setAlpha(0f);
        downImage.setTranslationX(500);
        // Starts 550 ms in, stops 50 px right of its resting place and, after a 400 ms pause,
        // fades back out toward 500 px.
        downImage.animate().alpha(1).translationX(50).setDuration(400).setStartDelay(550).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                downImage.animate().alpha(0).translationX(500).setDuration(500).setStartDelay(400).setListener(null);
            }
        });

        // The dimension resource is negated so the logo moves up by that offset.
        logoImage.animate().translationY(-getResources().getDimension(R.dimen.splashSmallLogoTopOffset)).scaleX(0.8f).scaleY(0.8f).setStartDelay(1600).setDuration(1600).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A fragment that has left its activity by now opens nothing.
                if (isAdded())
                    ((MainActivity) getActivity()).initFragmentMain(new LoginFragment(), 0, true);
            }
        });

        return view;
    }
}
