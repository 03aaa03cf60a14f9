/*
 * Lists strings in an ArrayAdapter and colors each row by whether it is the selected position.
 * setSelectedPosition stores the position and asks the list to redraw, and getView reuses row
 * views and paints the highlight on each call.
 */
package hk.jalrera.epodcast.series.episodes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hk.jalrera.epodcast.R;

public class TapeScriptSelectedAdapter extends ArrayAdapter {
	

	/**
	 * -1 matches no row, so no row is highlighted until a position is set.
	 */
	private int selectedPos = -1;
	
	public void setSelectedPosition(int pos){		
	     selectedPos = pos;	     
	     // inform the view of this change
	     notifyDataSetChanged();	
	}

	public int getSelectedPosition(){	
	     return selectedPos;	
	}

	public TapeScriptSelectedAdapter(Context context, int textViewResourceId,
	                    String[] objects) {
	    super(context, textViewResourceId, objects);	    
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {	

	    View row = convertView;	  	   

	    if (row == null) {	
	        
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.video_player_tapescript_list, null);
	    }

	    TextView textView = (TextView) row.findViewById(R.id.tapeScriptTextView);
	    
	    // Both branches set a color, so a reused row view never keeps the highlight from the row
	    // it showed before.
	    if (selectedPos == position) {
	        textView.setBackgroundColor(Color.BLACK);
	    }else{
			textView.setBackgroundColor(Color.RED);
		}
	    
	    textView.setText(getItem(position).toString());
	    return row;
	}
}
