/*
 * Shows the terms of use or the privacy policy as a list of HTML rows taken from string arrays. A
 * segmented control switches between them through setTerms and setPrivacy, and both rebuild the
 * list through reloadData. The isTerms flag decides which array is loaded and how the adapter
 * styles the rows. Scrolling to the last row while the terms are shown enables the accept button.
 * Accepting on a first run stores a UTC timestamp and opens MPFPLogin; with the EULA_REATTEMPT
 * extra it only finishes, and the key handlers consume every key.
 */
package com.seldenix.mpfp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldenix.mpfp.datacache.DbWrapper;
import com.gallebex.mpfp.custom.tab.SegmentedRadioGroup;
import com.gallebex.mpfp.data.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;

public class TermsOfUseNew extends Activity
{
    private Context context;
    
    private ListView listView;
    
    /**
     * Starts true, so onCreate loads the terms first.
     */
    private boolean isTerms = true;
    /**
     * True when the launching intent carries EULA_REATTEMPT; accepting then only closes the
     * screen, and every key is consumed.
     */
    private boolean isReAttempt = false;
    
    private DbWrapper dbWrapper;
    
    private Button accept;    
    
    private SegmentedRadioGroup radioGroup;
    
    private String url = "English_Terms of use.htm";
    private String policyUrl = "English_Privacy.htm";
    
    /**
     * Backing list shared with the adapter; reloadData refills it in place.
     */
    private List<String> list = new ArrayList<String>();
    
    private MyAdapter adapter;
    
    private LinearLayout buttonsLayout;
    
    private int mOffset = 0;
    
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.terms_of_use_new);
        
        context = this;
        
        dbWrapper = new DbWrapper();
        
        Intent intent = getIntent();
        
        if (intent != null)
        {
            // Defaults to false when the extra is missing.
            isReAttempt = intent.getBooleanExtra("EULA_REATTEMPT", false);
        }
        
        listView = (ListView)findViewById(R.id.lv);
        
        accept = (Button)findViewById(R.id.btn_accept);
        
        radioGroup = (SegmentedRadioGroup)findViewById(R.id.radiogroup);
        
        // Switches pages by button id; any other id leaves the content unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.rb_terms)
                {
                    setTerms();
                }
                else if (checkedId == R.id.rb_pri_policy)
                {
                    setPrivacy();
                }
            }
        });
        
        accept.setOnClickListener(listener);
        
        if (isTerms)
        {
            setTerms();
        }
        else
        {
            setPrivacy();
        }
        
        listView.setOnScrollListener(new OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // True when the last row is on screen. With 20 rows and 5 visible,
                // firstVisibleItem 15 gives 21 > 20 (rows 15 to 19), while 14 gives 20 and fails.
                // A list that fits entirely passes at once, since 0 + 1 + total exceeds total.
                if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount )
                {
                    // Only scrolling on the terms page enables accept, and nothing here disables
                    // it again, so it stays enabled after switching to privacy.
                    if (isTerms)
                    {
                        accept.setEnabled(true);
                        accept.setBackgroundResource(R.drawable.model_child_item_button);
                        accept.setTextColor(Color.BLACK);
                    }                    
                }
            }
        });
        
    }
    
    private void setTerms()
    {
        // reloadData reads isTerms, so the flag must be set first.
        isTerms = true;
                
        reloadData("");
    }
    
    private void setPrivacy()
    {
        isTerms = false;
        
        reloadData("");
    }
    
    private String readTxt(String path)
    {
        String text = null;
        try
        {
            InputStream input = getAssets().open(path);

            text = IOUtils.toString(input);
        }
        catch (IOException e)
        {
            Utils.logE(e.toString());
            e.printStackTrace();
        }
        
        return text;
    }
  
    private void clearList()
    {
        // Clears in place so the adapter holding this list sees it emptied; a new list is made
        // only if the field is null.
        if (list != null)
        {
            list.clear();
        }
        else
        {
            list = new ArrayList<String>();
        }
    }
    
    private void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();    
        }
    }
    
    public class ViewHolder
    {
        public TextView tv;
    }
    
    /**
     * Renders each string as HTML in a Times typeface loaded from assets, styled by row position
     * and by the page that isTerms names.
     */
    public class MyAdapter extends ArrayAdapter<String>
    {
        private LayoutInflater inflater;
        private int layoutId;
        private Typeface typeface;
        
        public MyAdapter(Context context, int layoutId, List<String> vehicle)
        {
            // Resource id 0 is passed because getView inflates layoutId itself.
            super(context, 0, vehicle);
            
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            this.layoutId = layoutId;
            
            typeface = Typeface.createFromAsset(context.getAssets(), "times.ttf");
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            
            // View holder pattern: a new row stores its TextView in the tag, and a recycled row
            // reuses it without another lookup.
            if (convertView == null)
            {
                convertView = inflater.inflate(layoutId, parent, false);
                
                holder = new ViewHolder();
                
                holder.tv = (TextView)convertView.findViewById(R.id.tv_val);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            String s = getItem(position);
            
            if (s != null)
            {
                holder.tv.setText(Html.fromHtml(s));
                if (typeface != null)
                {
                    holder.tv.setTypeface(typeface);
                }
                
                // Terms page: row 0 in terms_color, the rest black. Privacy page: all rows black,
                // rows 0 and 1 centred, the rest left-aligned. Each branch sets the colour
                // explicitly because a recycled row keeps the styling of the row it showed before.
                if (isTerms)
                {
                    if (position == 0)
                    {
                        holder.tv.setTextColor(getResources().getColor(R.color.terms_color));                    
                    }
                    else
                    {
                        holder.tv.setTextColor(Color.BLACK); 
                    }
                }
                else
                {
                    holder.tv.setTextColor(Color.BLACK); 
                    
                    if ((position == 0) || (position == 1))
                    {
                        holder.tv.setGravity(Gravity.CENTER);
                    }
                    else
                    {
                        holder.tv.setGravity(Gravity.LEFT);
                    }
                }
                
                // Turns web addresses, email addresses, phone numbers and map addresses in the row
                // text into tappable links.
                Linkify.addLinks(holder.tv, Linkify.ALL);
            }
            
            return convertView;
        }
    }
        
    /**
     * The string argument is not read; the content depends only on isTerms.
     */
    private void reloadData(String s)
    {
        clearList();
        
        String[] v;
        
        if (isTerms)
        {
            v = getResources().getStringArray(R.array.terms_array);
        }
        else
        {
            v = getResources().getStringArray(R.array.privacy_policy);
        }
        
        for (String k : v)
        {
               list.add(k); 
        }
        // Appends a blank final row, which becomes the last row the scroll check waits for.
        list.add("");
        
        // A new adapter is built on every reload, so the typeface asset is read again each time
        // the page switches.
        adapter = new MyAdapter(context, R.layout.lv_child, list);
        
        listView.setAdapter(adapter);
        
        refresh();
    }
    
    private OnClickListener listener = new OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.btn_accept:
            {
                // First-run path: records the acceptance time and moves on to login; a reattempt
                // skips both and only finishes.
                if (!isReAttempt)
                {
                    Date d = new Date();
                    // Formats the current time in UTC as year-month-day, a literal T,
                    // hour-minute-second and a literal Z, an ISO 8601 form.
                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    fm.setTimeZone(TimeZone.getTimeZone("UTC"));
                    
                    String s = fm.format(d);
                    
                    // Stored only when the formatted string passes Utils.isValidString.
                    if (Utils.isValidString(s))
                    {
                        dbWrapper.addSharedPref(context, "EULA TIMESTAMP", s);
                    }
                    
                    Intent intent = new Intent(context, MPFPLogin.class);

                    startActivity(intent);
                }

                // Finishes in both cases, so this screen is removed once accept is pressed.
                finish();
                
                break;
            }
            default:
                break;
            }
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Reattempt mode consumes every key press; otherwise only back is consumed here, and it is
        // handled on key up.
        if (isReAttempt)
        {
            return true;
        }
        else
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                return true;
            }
            else
            {
                return super.onKeyDown(keyCode, event);
            }
        }
    }    
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // On a first run, back closes the screen without recording acceptance; in reattempt mode
        // every key release is consumed.
        if (!isReAttempt)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                onBack();
                
                return true;
            }
            else
            {
                return super.onKeyUp(keyCode, event);
            }
        }
         
        return true;
    }
    
    private void onBack()
    {                        
        finish();
    }
}
