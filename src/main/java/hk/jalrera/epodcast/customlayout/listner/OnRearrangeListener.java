package hk.jalrera.epodcast.customlayout.listner;

/**
 * OnRearrangeListener to handle dragging and change the index of views
 * 
 * 
 */
public interface OnRearrangeListener {
    /**
     * Called with the position a dragged view had before the drag and the position it ends at.
     */
    public void onRearrange(int oldIndex, int newIndex);
}
