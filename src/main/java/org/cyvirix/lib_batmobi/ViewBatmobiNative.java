/*
 * Inflates a fixed card layout into this RelativeLayout when it is built, keeps references to the
 * card's name, icon, description, image and button views, and starts with the card container
 * hidden. A placement ID and a completion listener can be stored on it afterwards through their
 * setters.
 */
package org.cyvirix.lib_batmobi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewBatmobiNative extends RelativeLayout {

	private RelativeLayout bigAdLayout;
	private TextView cardNameView;
	private ImageView cardIconView;
	private TextView cardDesView;
	private ImageView cardImageView;
	private TextView cardButtonView;
	View rootView;
	private Context context;
	/**
	 * Holds a placeholder string until setBatmobiAdPlacementID replaces it.
	 */
	private String placementId = "YOUR_PLACEMENT_ID";
	
	public ViewBatmobiNative(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public ViewBatmobiNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ViewBatmobiNative(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	/**
	 * All three constructors call this after super, so the inflater is ready. With attachToRoot
	 * true the layout's views become children of this view, inflate returns this view as rootView,
	 * and each findViewById call searches that new subtree.
	 */
	private void initViews(){
		LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutinflater.inflate(R.layout.view_batmobi_native, this, true);
		bigAdLayout = (RelativeLayout)rootView.findViewById(R.id.big_ad);
		cardNameView = (TextView)rootView.findViewById(R.id.card_name);
		cardIconView = (ImageView)rootView.findViewById(R.id.card_icon);
		cardDesView = (TextView)rootView.findViewById(R.id.card__des);
		cardImageView = (ImageView)rootView.findViewById(R.id.card_image);
		cardButtonView = (TextView)rootView.findViewById(R.id.card_btn);
		
		// INVISIBLE rather than GONE hides the card but keeps its space in the layout.
		bigAdLayout.setVisibility(View.INVISIBLE);
	}
	
	public void setBatmobiAdPlacementID(String placementId){
		this.placementId = placementId;
	}
	
    public interface OnNativeLoadAllCompleteListener {
    	
    }
    
    public OnNativeLoadAllCompleteListener nativeLoadAllCompleteListener;
    
    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener listener){
    	nativeLoadAllCompleteListener = listener;
    }
}
