/*
 * A dialog that can inflate a layout resource when built, show it as its content once created, and
 * hand that view to callers so they can reach its child views.
 */
package com.jaltero.redpepper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class PopupDialog extends Dialog{
    private Context _context;
	private View view;
    public PopupDialog(Context context){
    	super(context);
    }
	public PopupDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public PopupDialog(Context context, int theme, int layoutID){
		this(context, theme);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent, the layout root's XML layout parameters are not applied.
		view = inflater.inflate(layoutID, null);
	}

  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		// Only the three-argument constructor sets view; with the other constructors the caller
		// gives the content.
		if (view != null) {
			setContentView(view);
		}
    }
	
	/**
	 * Returns null unless the layout-inflating constructor was used.
	 */
	public View getCustomView(){
		return this.view;
	}
	

}
