/*
 * Holds one AdMob native ad at a time, either an app-install ad or a content ad, inflates a layout
 * for it sized from the rectangle it receives, and attaches that view to the activity's content.
 * The AdLoader callbacks store the loaded ad and record adType. updateLayout then picks a layout
 * style, fills the view once, positions it with shared FrameLayout params and attaches it.
 * reloadAd hides and destroys the current ad and requests another, setting pendingReload so the
 * load callback refills the view itself and swaps views when the ad type changes.
 */
package org.ralnevo.lib.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Native_Ad_Container implements IRalnevoNativeViewListener {

	int requestState;
	//used for determining the ad type: installad=1, contentad=2
	int adType;
	/**
	 * Set by either load callback and cleared by reloadAd; addAdView does nothing while it is
	 * false.
	 */
	boolean adLoaded;
	/**
	 * Wall-clock milliseconds of the latest successful load.
	 */
	long adLoadTime;
	AdLoader adLoader;
	/**
	 * True once a show method has filled a view; while false, updateLayout fills the view itself,
	 * and nothing in this class sets it back to false.
	 */
	private boolean viewReady;
	/**
	 * True after addAdView attaches a view, and false again once removeViewFromParent has detached
	 * it on the UI thread; updateLayout re-attaches while it is false.
	 */
	private boolean viewAdded;
	/**
	 * Set by reloadAd; while false, the load callbacks only store the new ad and display waits for
	 * updateLayout.
	 */
	private boolean pendingReload;

	private String adUnitId;
	// identifier passed to the ad listener
	private String listenerId;

	private NativeContentAd contentAd;
	NativeContentAdView contentAdView;
	private NativeAppInstallAd appInstallAd;
	NativeAppInstallAdView appInstallAdView;
	private FrameLayout.LayoutParams layoutParams;

	//layout style: banner=1, rect=2, small rect=3
	private int layoutStyle;
	/**
	 * Pixel size from the latest updateLayout, copied into layoutParams on every call.
	 */
	private int widthPx;
	private int heightPx;
	/**
	 * Dp size, computed only while it is still zero, so later size changes resize the view but do
	 * not change its layout style.
	 */
	private int widthDp;
	private int heightDp;

	/**
	 * No ad is requested here; in this class only reloadAd calls loadAd on adLoader.
	 */
	public ralnevo_Native_Ad_Container(String pAdUnitId, String pListenerId)
	{
		listenerId = pListenerId;
		adUnitId = pAdUnitId;
		adLoader = createAdLoader();
		viewReady = false;
		viewAdded = false;
		pendingReload = false;
	}

	/**
	 * Both native formats are registered on one loader, so whichever type comes back lands in its
	 * own callback, which stores the ad in its field and sets adType.
	 */
	private AdLoader createAdLoader()
	{
		return new AdLoader.Builder(ralnevo.getActivity(), adUnitId)
				.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
				{
					@Override
					public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd)
					{
						appInstallAd = nativeAppInstallAd;
						adLoaded = true;
						adLoadTime = System.currentTimeMillis();
						// The old type is kept because removeViewFromParent finds its view through
						// adType, so it has to run before adType becomes 1 to detach the old
						// content view.
						int previousAdType = adType;
						//if the previous ad type is CONTENT_AD, remove the previous ui before showing the new one
						if(pendingReload == true && previousAdType == 2)
						{
						    removeViewFromParent();
						}
						adType = 1;
						//if pendingReload was set, create and show the ad
						if(pendingReload == true)
						{
							// The app-install view is reused if it was already inflated; it is
							// attached again only when switching from a content ad, because a
							// same-type reload leaves the view attached and only set to GONE.
							showAppInstallAd();
							if(previousAdType == 2)
							{
							    addAdView();
							}
							pendingReload = false;
						}
					}
				})
				.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
				{
					@Override
					public void onContentAdLoaded(NativeContentAd nativeContentAd)
					{
						contentAd = nativeContentAd;
						adLoaded = true;
						adLoadTime = System.currentTimeMillis();
						// Kept for the same reason as on the app-install path: the old app-install
						// view must be found through adType before adType becomes 2.
						int previousAdType = adType;
						//if the previous ad type is APPINSTALL_AD, remove the previous ui before showing the new one
						if(pendingReload == true && previousAdType == 1)
						{
						    removeViewFromParent();
						}
						adType = 2;
						//if pendingReload was set, create and show the ad
						if(pendingReload == true)
						{
							// A content-to-content reload refills the view that is still attached,
							// while a switch from app install also attaches the content view.
							showContentAd();
							if(previousAdType == 1)
							{
							    addAdView();
							}
							pendingReload = false;
						}
					}

				})
				.withAdListener(new ralnevo_Admob_Native_AdListener(listenerId, this))
				.withNativeAdOptions(new NativeAdOptions.Builder()
						// Methods in the NativeAdOptions.Builder class can be
						// used here to specify individual options settings.
						.build()).build();
	}


	/**
	 * Needs layoutStyle to be set by updateLayout first, because the layout to inflate is chosen
	 * from it; the view is inflated once and reused by later reloads.
	 */
	private void showContentAd()
	{
		if(contentAd == null)
		{
			Log.e("cocos2d-x", "[ralnevo_Admob] the ad had not been created or failed to create");
		}else
		{
			final LayoutInflater inflater = (LayoutInflater) ralnevo.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(contentAdView == null)
			{
				if(layoutStyle == 1)
				{
					//inflate content banner layout
					contentAdView = (NativeContentAdView)inflater.inflate(R.layout.native_content_banner, null);
				}else if(layoutStyle == 3)
				{
					contentAdView = (NativeContentAdView)inflater.inflate(R.layout.native_content_small_rect, null);
				}else if(layoutStyle == 2)
				{
					//inflate content rect layout
					contentAdView = (NativeContentAdView)inflater.inflate(R.layout.native_content_rect, null);
				}
			}else
			{
				Log.w("admob", "nativeContentAdView already inflated, not inflating again");
			}
			//set UI object references
			contentAdView.setHeadlineView(contentAdView.findViewById(R.id.title));
			// The call-to-action lookup uses the app-install id, so the content layouts must also
			// contain R.id.appinstall_call_to_action.
			contentAdView.setCallToActionView(contentAdView.findViewById(R.id.appinstall_call_to_action));
			// Grab references to UI elements.
			TextView headlineView = (TextView) contentAdView.getHeadlineView();
			TextView callToActionView = (TextView) contentAdView.getCallToActionView();

			// Fill out the view
			headlineView.setText(contentAd.getHeadline());
			callToActionView.setText(contentAd.getCallToAction());

			//image that can be downloaded - ad icon; banner mode doesn't support media content
			if(layoutStyle != 2){
				// Banner and small rect, styles 1 and 3, show the ad's first image as the icon;
				// rect shows the media view instead.
				contentAdView.setImageView(contentAdView.findViewById(R.id.icon));
				ImageView imageView = (ImageView)contentAdView.getImageView();
				imageView.setImageDrawable(contentAd.getImages().get(0).getDrawable());
			}

			//banner mode shows the body text
			if(layoutStyle == 1){
				contentAdView.setBodyView(contentAdView.findViewById(R.id.msg));
				TextView body = (TextView) contentAdView.getBodyView();
				body.setText(contentAd.getBody());
			}
			//rect mode supported media content
			if(layoutStyle == 2)
			{
				MediaView mediaView = contentAdView.findViewById(R.id.mediaView);
				contentAdView.setMediaView(mediaView);
			}

			// Assign native ad object to the native view.
			contentAdView.setNativeAd(contentAd);
			contentAdView.setVisibility(View.VISIBLE);
			// Marks the view as filled, which stops updateLayout from filling it again.
			viewReady = true;
		}
	}

	/**
	 * Same flow as showContentAd, except that the icon comes from getIcon rather than from the
	 * first image.
	 */
	private void showAppInstallAd()
	{
		if(appInstallAd == null)
		{
			Log.e("cocos2d-x", "[ralnevo_Admob] the ad view had not been created or failed to create");
		}else
		{
			final LayoutInflater inflater = (LayoutInflater) ralnevo.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(appInstallAdView == null)
			{
				if(layoutStyle == 1)
				{
					//inflate appinstall banner layout
					appInstallAdView = (NativeAppInstallAdView)inflater.inflate(R.layout.native_app_install_banner, null);
				}else if(layoutStyle == 3)
				{
					appInstallAdView = (NativeAppInstallAdView)inflater.inflate(R.layout.native_app_install_small_rect, null);
				}else if(layoutStyle == 2)
				{
					//inflate appinstall rectangle layout
					appInstallAdView = (NativeAppInstallAdView)inflater.inflate(R.layout.native_app_install_rect, null);
				}
			}else
			{
				Log.w("admob", "nativeAppInstallAdView already inflated, not inflating again");
			}
			//set UI object references
			appInstallAdView.setHeadlineView(appInstallAdView.findViewById(R.id.title));
			appInstallAdView.setCallToActionView(appInstallAdView.findViewById(R.id.appinstall_call_to_action));


			// Grab references to UI elements.
			TextView headlineView = (TextView) appInstallAdView.getHeadlineView();
			TextView installButton = (TextView) appInstallAdView.getCallToActionView();

			// Fill out the view
			headlineView.setText(appInstallAd.getHeadline());
			installButton.setText(appInstallAd.getCallToAction());

			//image that can be downloaded - ad icon; banner mode doesn't support media content
			if(layoutStyle != 2){
				appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.icon));
				ImageView imageView = (ImageView)appInstallAdView.getIconView();
				imageView.setImageDrawable(appInstallAd.getIcon().getDrawable());
			}

			//banner mode shows the body text
			if(layoutStyle == 1){
				appInstallAdView.setBodyView(appInstallAdView.findViewById(R.id.msg));
				TextView body = (TextView) appInstallAdView.getBodyView();
				body.setText(appInstallAd.getBody());
			}
			//rect mode supported media content
			if(layoutStyle == 2)
			{
				MediaView mediaView = appInstallAdView.findViewById(R.id.mediaView);
				appInstallAdView.setMediaView(mediaView);
			}

			// Assign native ad object to the native view.
			appInstallAdView.setNativeAd(appInstallAd);
			appInstallAdView.setVisibility(View.VISIBLE);
			viewReady = true;
		}
	}

	/**
	 * Attaches the view for the current adType with the shared layoutParams, so updateLayout must
	 * have built them first; does nothing before a load or when that type's view is not inflated.
	 */
	public void addAdView()
	{
		if(adLoaded == false)
		{
			return;
		}
		if(adType == 1 && appInstallAdView != null)
		{
			ralnevo.getActivity().addContentView(appInstallAdView, layoutParams);
			viewAdded = true;
		}else if(adType == 2 && contentAdView != null)
		{
			ralnevo.getActivity().addContentView(contentAdView, layoutParams);
			viewAdded = true;
		}
	}

	/**
	 * Destroys only the ad of the current adType; for an ad with video, the media view is unset
	 * and the ad is re-assigned to its view before destroy.
	 */
	protected void destroyAds()
	{
	    if(adType == 1)
	    {
	        //check video content
	        if (appInstallAd != null && appInstallAd.getVideoController().hasVideoContent()) {
	            appInstallAdView.setMediaView(null);
	            appInstallAdView.setNativeAd(appInstallAd);
	        }
	        appInstallAd.destroy();
	    }else if(adType == 2)
	    {
	        if (contentAd != null && contentAd.getVideoController().hasVideoContent()) {
	            contentAdView.setMediaView(null);
	            contentAdView.setNativeAd(contentAd);
	        }
	        contentAd.destroy();
	    }
	}

	/**
	 * Does nothing until a view exists for the current type, so the first load has to be started
	 * outside this method; the old ad is hidden and destroyed before the request, and the load
	 * callback shows the replacement.
	 */
	public void reloadAd()
	{
		View view = getCurrentView();
		if(view != null){
			//reset adLoaded to false
			adLoaded = false;
			//set pendingReload to true(set pendingReload to false when ad is successfully loaded)
			pendingReload = true;
			//make the view invisible
			view.setVisibility(View.GONE);
			//destroy ads
			destroyAds();
			//load native ad
			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}



	/**
	 * Picks the view by adType, so it returns null before any load (adType 0) or when the view for
	 * that type has not been inflated.
	 */
	private View getCurrentView()
	{
		if(adType == 2 && contentAdView != null)
		{
			return contentAdView;
		}else if(adType == 1 && appInstallAdView != null)
		{
			return appInstallAdView;
		}else
		{
			Log.w("admob", "no valid view returned");
			return null;
		}
	}

	/**
	 * Receives a pixel rectangle. Example on a 480 dpi screen: 960 by 150 px becomes 320 by 50 dp,
	 * which gives the banner style before the view is first filled. The order matters because
	 * inflation reads layoutStyle and addAdView reads layoutParams.
	 */
	@Override
	public void updateLayout(float x, float y, float width, float height) {
		boolean updateLayout = false;

		widthPx = (int)width;
		heightPx = (int)height;


		if (heightDp == 0) {
			heightDp = (int) pxToDp(height);
			updateLayout = true;
		}
		if (widthDp == 0) {
			widthDp  = (int) pxToDp(width);
			updateLayout = true;
		}

		if (updateLayout){
			determineLayoutStyle();
		}

		if( !viewReady)
		{
			showCurrentAd();
		}

		updateLayoutParams(x, y);

		View view = getCurrentView();
		if(view != null)
		{
			view.setLayoutParams(layoutParams);
		}

		if(!viewAdded)
		{
			addAdView();
		}
	}

	/**
	 * Reuses one params object for every call, so the view and any later attach share it; x and y
	 * become left and top margins from the top-left corner, truncated to int.
	 */
	private void updateLayoutParams(float x, float y) {
	    //set other layout properties
        if(layoutParams == null)
        {
        	layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.leftMargin = (int)x;
        layoutParams.topMargin = (int)y;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = widthPx;
        layoutParams.height = heightPx;
	}

	private void showCurrentAd() {
		if(adType == 1 && appInstallAd != null){
			showAppInstallAd();
		} else if(adType == 2 && contentAd != null){
			showContentAd();
		}
	}

	/**
	 * The width-to-height ratio in dp gives banner (1) above 4 or below 0.25. In between, rect (2)
	 * needs both sides over 130 dp, otherwise it is small rect (3). Example: 300 by 250 dp gives
	 * 1.2 and rect, 120 by 100 gives small rect, and exactly 4.0 falls through to the last branch
	 * and gives banner.
	 */
	private void determineLayoutStyle() {
		float dpRatio = (float)widthDp / heightDp;
		if (dpRatio > 4.0)
		{
			layoutStyle = 1;
		} else if(dpRatio < 0.25)
		{
			layoutStyle = 1;
		} else if (dpRatio < 4.0f && dpRatio >= 0.25) {
			if ((widthDp > 130) && (heightDp > 130)) {
				layoutStyle = 2;
			} else {
				layoutStyle = 3;
			}
		} else {
			//ANYTHING ELSE
			layoutStyle = 1;
		}
	}

	/**
	 * Hides with GONE, so the hidden view takes no layout space; does nothing before a view
	 * exists.
	 */
	@Override
	public void setViewVisible(boolean bVisible)
	{
		if( getCurrentView() != null)
		{
			if(bVisible)
			{
				getCurrentView().setVisibility(View.VISIBLE);
			} else
			{
				getCurrentView().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setViewAlpha(float alpha)
	{
		View view = getCurrentView();
		if(view != null){
			//set the view alpha
			view.setAlpha(alpha);
		}
	}

	/**
	 * Both offsets are always zero.
	 */
	@Override
	public float getOffsetX()
	{
		return 0;
	}
	@Override
	public float getOffsetY()
	{
		return 0;
	}

	/**
	 * The view is captured now, so the one removed belongs to the adType at call time even if
	 * adType changes before the runnable runs on the UI thread.
	 */
	@Override
	public void removeViewFromParent()
	{
		final View view = getCurrentView();
		if(view != null)
		{
			ralnevo.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(view.getParent() != null)
					{
						((ViewGroup)view.getParent()).removeView(view);
						viewAdded = false;
					}
				}
			});
		}
	}

	/**
	 * Divides by the density factor, densityDpi over 160; on a 480 dpi screen, 300 px gives 100
	 * dp.
	 */
	private float pxToDp(float px) {
		return px/(ralnevo.getActivity().getApplicationContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}
}
