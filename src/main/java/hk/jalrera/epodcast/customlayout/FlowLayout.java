package hk.jalrera.epodcast.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import hk.jalrera.epodcast.customlayout.listner.OnRearrangeListener;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
