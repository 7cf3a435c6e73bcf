/*
 * Shows one of three update dialogs, picked by the int extra "flag" that onCreate reads, and keeps
 * the user in it until a button is pressed. onStart reads the remaining extras for the chosen mode
 * into fields, sets the matching layout and binds its title, prompt and buttons. onClick later
 * uses those same fields, so onCreate must run before onStart and onStart before any click. Mode 0
 * titles the dialog with the version name and shows the log text, mode 1 shows a fixed title plus
 * a conditional prompt, and mode 2 shows a single message with one button. Both submit paths start
 * a j task and then close the activity.
 */
package com.gardevia.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class UpdateNotifyActivity extends Activity implements View.OnClickListener
{
    /**
     * Holds the launching intent's extras; onCreate sets it and onStart reads every other value
     * from it.
     */
    private Bundle extras = null;
    /**
     * Selects the layout in onStart (0, 1 or 2); any other value matches no case, so no layout is
     * set and no listener is attached.
     */
    private int mode;
    private int versionCode;
	private String versionName;
	private String url;
	private String log;
	private int style;
	/**
	 * Read as an int in mode 0; onClick passes true to the j task only when it equals 1, so 0, 2
	 * or a missing key (read as 0) all give false.
	 */
	private int patch;
	private String localPath;
    
    @Override
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        extras = new Bundle();
        // The intent must carry extras: if it carries none, extras is null and the following
        // getInt throws.
        extras = this.getIntent().getExtras();
        mode = extras.getInt("flag");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Consuming the back key keeps the activity open, so it closes only through the finish
        // calls in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
   
    @Override
    protected void onStart()
    {
    	super.onStart();
    	
    	// z.d is set true here and false again in onStop; z.c is set true here and false only by
    	// the cancel buttons of modes 0 and 1 and the submit button of mode 2, not by the submit
    	// buttons that start a j task.
    	z.d(true);
    	z.c(true);
    	
        {
	        TextView title;
        	TextView text;
	        switch(mode)
	        {
	        case 0:
	        {

	        	versionCode = extras.getInt("vercode");
	        	versionName = extras.getString("vername");
	        	url = extras.getString("url");
	        	log = extras.getString("log");
	        	style = extras.getInt("style");
	        	patch = extras.getInt("patch");
	        	
	        	// setContentView takes the int y.a returns for the layout name; each findViewById
	        	// below returns null when its id is not in that layout, which is why every view is
	        	// null-checked.
	        	setContentView(
	            		y.a(this, "layout", "gardevia_download_dialog0"));
	            
	            title = (TextView)findViewById(
	            		y.a(this, "id", "tvTitleInfo0"));
	            if( title != null )
	            {
	            	
	            	// The string from a.a is used as a format pattern, with versionName as its one
	            	// argument.
	            	title.setText(String.format(
	            			a.a(this, "gardevia_update_new_version"),
	            			versionName));
	            }
	            
	            text = (TextView)findViewById(
	            		y.a(this, "id", "tvPromptInfo0"));
	            WebView webview = (WebView) findViewById(y.a(this, "id", "webView"));
	            
	            // Both views must exist and the log must be non-empty; otherwise neither view's
	            // visibility is changed and the layout's own defaults stay.
	            if( text != null && webview != null && log != null && log.length() > 0)
	            {
	            	// Style 0 shows the log as scrollable plain text and hides the WebView; any
	            	// other style, such as 1 or 2, hides the text and renders the log as HTML in
	            	// the WebView.
	            	if (style == 0) {
	            		text.setVisibility(View.VISIBLE);
	            		webview.setVisibility(View.GONE);
	            		text.setText(log);
		            	text.setMovementMethod(ScrollingMovementMethod.getInstance());
	            	} else  {
	            		text.setVisibility(View.GONE);
	            		webview.setVisibility(View.VISIBLE);
	            		// Use javascripts
            			webview.getSettings().setJavaScriptEnabled(true);
	        		    webview.setScrollBarStyle(0);
	        		    webview.getSettings().setDefaultTextEncodingName("utf-8");
	        		    String htmllog = this.log;
	        		    try {
		            	    // The log is passed as HTML data with an about:blank base URL and an
		            	    // empty history URL; any exception is only printed.
		            	    webview.loadDataWithBaseURL("about:blank",htmllog , "text/html", "utf-8", "");
	        		    } catch (Exception e) {
	        		    	e.printStackTrace();
	        		    }
	            	}
	            }
	            
	            // Both buttons share this activity as listener, and onClick tells them apart by
	            // comparing view ids.
	            Button btnCancel = (Button) findViewById(y.a(this, "id", "tvCancel0"));
	        	Button btnSubmit = (Button) findViewById(y.a(this, "id", "tvSubmit0"));

	            if (btnCancel != null) {
	                btnCancel.setOnClickListener(this);
	            }
	            if (btnSubmit != null) {
	                btnSubmit.setOnClickListener(this);
	            }
	            break;
	        }
	        case 1:
	        {

	        	url = extras.getString("url");
	        	localPath = extras.getString("lpath");

	        	setContentView(
	            		y.a(this, "layout", "gardevia_download_dialog1"));
	            
	            title = (TextView)findViewById(
	            		y.a(this, "id", "tvTitleInfo1"));
	            if( title != null )
	            {
	            	title.setText(a.a(this, 
	            			"gardevia_update_continue_hint"));
	            }
	            
	            text = (TextView)findViewById(
	            		y.a(this, "id", "tvPromptInfo1"));
	            if( text != null )
	            {
	            	// When y.a(y.q(this)) is false the prompt is shown with a fixed string; when
	            	// it is true the prompt is cleared and set to GONE so it takes no space.
	            	if( !y.a(y.q(this)) )
	            	{
	            		text.setVisibility(View.VISIBLE);
	            		text.setText(a.a(this, 
		            			"gardevia_nowifi_dialog_title"));
		            	text.setMovementMethod(ScrollingMovementMethod.getInstance());
		            	
	            	}
	            	else
	            	{
	            		text.setText("");
	            		text.setVisibility(View.GONE);
	            	}
	            }

	            Button btnCancel = (Button) findViewById(y.a(this, "id", "tvCancel1"));
	        	Button btnSubmit = (Button) findViewById(y.a(this, "id", "tvSubmit1"));

	            if (btnCancel != null) {
	                btnCancel.setOnClickListener(this);
	            }
	            if (btnSubmit != null) {
	                btnSubmit.setOnClickListener(this);
	            }	            
	            break;
	        }
	        // Mode 2 has no cancel button, so its submit button is the only way out.
	        case 2:
	        {
	            setContentView(
	            		y.a(this, "layout", "gardevia_download_dialog2"));
	            
	            text = (TextView)findViewById(
	            		y.a(this, "id", "tvPromptInfo2"));
	            if( text != null )
	            {
	            	text.setText(a.a(this, 
	            			"gardevia_already_latest"));
	            	text.setMovementMethod(ScrollingMovementMethod.getInstance());
	            }

	        	Button btnSubmit = (Button) findViewById(y.a(this, "id", "tvSubmit2"));

	            if (btnSubmit != null) {
	                btnSubmit.setOnClickListener(this);
	            }	            
            	break;
	        }
	        }
	    }

    }
    
    @Override
    protected void onStop()
    {
    	// Only z.d is reset on stop; z.c keeps whatever value onStart or onClick last gave it.
    	z.d(false);
    	super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// B.b and B.c receive the current time in milliseconds on every resume and pause.
		B.b(System.currentTimeMillis());
	}
	@Override
	protected void onPause() {
		super.onPause();
		B.c(System.currentTimeMillis());
	}
	
	@Override
    public void onClick(View arg0) 
	{
        // Ids are resolved again on each click and compared in order; only ids from the inflated
        // layout can match, since no other layout's views are in the hierarchy.
        if (arg0.getId() == y.a(this, "id", "tvCancel0")) {
            z.c(false);
            finish();
        }
        else if (arg0.getId() == y.a(this, "id", "tvSubmit0"))
        {
        	// The task gets the version code, the patch flag (patch 1 gives true) and the url read
        	// in onStart; it is executed before finish, so the activity closes right after
        	// starting it.
        	j downloader = new j(this, versionCode, patch==1 ? true : false, url);
        	downloader.execute();

        	finish();
        } 
        else if (arg0.getId() == y.a(this, "id", "tvCancel1"))
        {
        	z.c(false);
        	finish();
        } 
        else if (arg0.getId() == y.a(this, "id", "tvSubmit1"))
        {
        	// Mode 1 builds its task from the activity alone.
        	j downloader = new j(
        			this);
        	downloader.execute();       	

        	finish();
        }
        else if (arg0.getId() == y.a(this, "id", "tvSubmit2")) {
            z.c(false);
            finish();
        }
    }
}
