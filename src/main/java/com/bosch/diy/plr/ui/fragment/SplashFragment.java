/*
 * Shows the intro screen: it inflates the splash layout, sets the two logo texts with fonts loaded
 * from bundled assets, and slides the logo, label and two light strips with horizontal animations.
 * The host activity must implement onSplashScreenFragmentInteractionListener. onAttach stores the
 * activity as that listener, and onCreateView then hands it the background ImageView; this works
 * because onAttach runs before onCreateView.
 */
package com.bosch.diy.plr.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.diy.plr.R;

/**
 * Intro screen.
 */
public class SplashFragment extends Fragment{

	private ImageView background;
	private RelativeLayout mSplashLabel;
	private View mLogoImage;
	private View mLogoLightTop;
	private View mLogoLightBottom;
	private onSplashScreenFragmentInteractionListener splashScreenFragmentInteractionListener;
	 
   public static SplashFragment newInstance() {
        return new SplashFragment();
    }

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState){		
		View v = inflater.inflate(R.layout.fragment_splash, container, false);
		background = (ImageView) v.findViewById(R.id.image_splash_screen);
		mSplashLabel = (RelativeLayout) v.findViewById(R.id.splash_logo_label);
		TextView textViewLogoText1 = (TextView) v.findViewById(R.id.splash_plr_label);
		TextView textViewLogoText2 = (TextView) v.findViewById(R.id.splash_measurego_label);
		mLogoImage = v.findViewById(R.id.spalsh_logo_image);
		mLogoLightTop = v.findViewById(R.id.splash_logo_light_top);
		mLogoLightBottom = v.findViewById(R.id.splash_logo_light_bottom);
		// Each call builds the typeface again from its asset file whenever the view is created.
		Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boschsans_regular.ttf");
		Typeface typefaceBlack = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boschsans_black.ttf");
		
		textViewLogoText1.setText(getResources().getString(R.string.plr_title));		
		textViewLogoText1.setTypeface(typefaceBlack);
		
		textViewLogoText2.setText(getResources().getString(R.string.splash_screen_title));		
		textViewLogoText2.setTypeface(typefaceRegular);
		
		splashScreenFragmentInteractionListener.sendBackgroundImage(background);
		return v;
	}
	
	@Override
   public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// TranslateAnimation takes fromX, toX, fromY and toY as pixel offsets from the laid-out
		// position, so the logo starts 1000 px to the right and slides to rest in 1000 ms;
		// setFillAfter keeps it at the end position afterwards.
		TranslateAnimation anim_blue = new TranslateAnimation(
				1000.0f, 
				0.0f, 
				0.0f, 
				0.0f);
		anim_blue.setDuration(1000L);
		anim_blue.setFillAfter(true);
		mLogoImage.startAnimation(anim_blue);
		
		
		// The label starts only 500 px to the right, so in the same second it moves half as fast
		// as the logo.
		TranslateAnimation anim = new TranslateAnimation(
				500.0f, 
				0.0f, 
				0.0f, 
				0.0f);
		anim.setDuration(1000L);
		anim.setFillAfter(true);
		mSplashLabel.startAnimation(anim);		
		
		// The two light strips sweep past each other over two seconds: the top one goes from +50
		// px to -50 px and the bottom one the reverse.
		TranslateAnimation anim_top_light_effect = new TranslateAnimation(
				50.0f,
				-50.0f, 
				0.0f, 
				0.0f);
		anim_top_light_effect.setDuration(2000L);
		anim_top_light_effect.setFillAfter(true);
		mLogoLightTop.startAnimation(anim_top_light_effect);
		
		TranslateAnimation anim_bottom_light_effect = new TranslateAnimation(
				-50.0f,
				50.0f, 
				0.0f, 	
				0.0f);
		anim_bottom_light_effect.setDuration(2000L);
		anim_bottom_light_effect.setFillAfter(true);
		mLogoLightBottom.startAnimation(anim_bottom_light_effect);
   }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast to Activity sits outside the try, so a non-Activity context throws a plain
		// ClassCastException; only a failed listener cast is rethrown with the activity's name in
		// the message.
		Activity activity = (Activity)context;		
		try{
			splashScreenFragmentInteractionListener=(onSplashScreenFragmentInteractionListener) activity;
		}catch (final ClassCastException e) {
				throw new ClassCastException(activity.toString()+"must implement interface method");
		} 
	}
	
	/**
	 * Implemented by the host activity, which receives the splash background view as soon as the
	 * layout is inflated.
	 */
	public interface onSplashScreenFragmentInteractionListener{
		public void sendBackgroundImage(ImageView backgroundImage);		
	}
}
