/*
 * Callback that receives the adapter position of a clicked item.
 */
package melnobex.sea.wallpapers;

public interface ItemClickListener {
    void onItemClick(int position);
}
