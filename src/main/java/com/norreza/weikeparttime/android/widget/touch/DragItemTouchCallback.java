/*
 * ItemTouchHelper callback that lets a long-pressed item be dragged up, down, left or right, with
 * swiping disabled. It forwards the drag start, each move over another item, and the end of the
 * drag to an ItemTouchAdapter.
 */
package com.norreza.weikeparttime.android.widget.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragItemTouchCallback extends ItemTouchHelper.Callback {
    private ItemTouchAdapter listener;
    public DragItemTouchCallback(ItemTouchAdapter listener){
        this.listener=listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A swipe flag of 0 allows no swipe directions, matching isItemViewSwipeEnabled returning
        // false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceHolder, RecyclerView.ViewHolder targetHolder) {
        listener.onItemMove(sourceHolder,targetHolder);
        // Returning true tells ItemTouchHelper the move took place, so onItemMove is expected to
        // reorder the data and notify the adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }




    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a non-idle state, such as a drag start, is forwarded; the return to idle arrives
        // through clearView.
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            listener.onItemSelected(viewHolder);
        }
    }



    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // While RecyclerView is computing layout, onItemClear is skipped for that drag.
        if (!recyclerView.isComputingLayout()){
            listener.onItemClear(viewHolder);
        }
    }
}
