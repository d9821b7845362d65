/*
 * Attaches an EventAdapter to a RecyclerView with one of several layouts. Only setAdapterRv also
 * adds drag-to-reorder and swipe-to-delete, and both persist through EventModelManager. A drag
 * swaps two rows and their sortIds, then saves both on a background thread through updateItem. A
 * swipe first deletes and renumbers through deleteItem, then removes the row from the adapter. The
 * other three setters differ only in layout manager, and all four turn off nested scrolling.
 */
package cn.calnolor.countdown.tool;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.calnolor.countdown.manager.EventModelManager;
import cn.calnolor.countdown.model.EventModel;

import app.fragment.adapter.base.EventAdapter;

import java.util.Collections;
import java.util.List;

public class RecyclerViewTool {
    //为RecyclerView设置Adapter的公共方法
    public static void setAdapterRv(EventAdapter adapter, Activity activity, RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                        // The two rows trade places in the list and trade sortIds, so the list
                        // keeps the screen's order in any theme; updateItem saves both.
                        final EventModel model = (EventModel) adapter.getData().get(fromPosition);
                        final EventModel model2 = (EventModel) adapter.getData().get(toPosition);
                        // Example: dragging the row at position 0 (sortId 5) onto position 1
                        // (sortId 7) swaps the objects, while the positions keep 5 and then 7.
                        int sortId = model.getSortId();
                        model.setSortId(model2.getSortId());
                        model2.setSortId(sortId);
                        Collections.swap(adapter.getData(), fromPosition, toPosition);
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        // The database writes run off the main thread so the drag is not held up;
                        // since updateItem is synchronized, saves from quick successive moves run
                        // one at a time.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerViewTool.updateCount++;
                                RecyclerViewTool.updateItem(model, model2);
                            }
                        }).start();
                        return true;
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        int dragFlags = 0, swipeFlags = 0;
                        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid test
                        // has to come first or grids would get the list flags. With the vertical
                        // list that setAdapterRv installs, rows drag up and down and swipe
                        // sideways.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {//grid类型
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                            swipeFlags = 0;
                        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {//linearLayout类型
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                        } else {
                            dragFlags = 0;
                            swipeFlags = 0;
                        }
                        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        int position = viewHolder.getAdapterPosition();
                        // deleteItem reads the row at this position from the adapter's data, so it
                        // has to run before removeItem takes that row out.
                        deleteItem(adapter, position);
                        adapter.removeItem(position);

                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        return true;//返回true表示支持长按拖拽
                    }
                }//实现拖拽和滑动
        ).attachToRecyclerView(rv);
    }

    /**
     * The swiped row is deleted and every later completed event of that phone, in any theme,
     * shifts down by one. Example: deleting sortId 2 from sortIds 1, 2, 3 turns 3 into 2.
     */
    public static void deleteItem(EventAdapter adapter, int position) {
        List<EventModel> mList = adapter.getData();
        // Every row in the shown list that shares this sortId is deleted, not only the swiped one.
        int sortId = mList.get(position).getSortId();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSortId() == sortId) {
                EventModelManager manager = new EventModelManager();
                manager.delete(mList.get(i));
            }
        }
        // The rows on screen are the same objects the query returns, so they follow too.
        List<EventModel> all = new EventModelManager().queryAll_iscomplete_true(mList.get(position).getPhone());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getSortId() > sortId) {
                EventModel model = all.get(i);
                model.setSortId(model.getSortId() - 1);
                EventModelManager manager = new EventModelManager();
                manager.update(model);
            }
        }
    }

    public static void setAdapterRv2(EventAdapter adapter, Activity activity, RecyclerView rv) {
        // Horizontal list with no drag or swipe handling attached.
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
    }

    public static void setAdapterRv3(EventAdapter adapter, Activity activity, RecyclerView rv) {
        // Three-column grid; unlike setAdapterRv, no ItemTouchHelper is attached.
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
    }

    public static void setAdapterRv4(EventAdapter adapter, Activity activity, RecyclerView rv) {
        // Same vertical layout as setAdapterRv but without drag or swipe.
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
    }

    /**
     * Incremented by each background save that onMove starts.
     */
    public static int updateCount = 1;

    /**
     * Both events are written within one call on the class lock, so another move's save cannot run
     * between the two updates.
     */
    public synchronized static void updateItem(EventModel model, EventModel model2) {
        EventModelManager manager2 = new EventModelManager();
        manager2.update(model);
        EventModelManager manager3 = new EventModelManager();
        manager3.update(model2);
    }
}
