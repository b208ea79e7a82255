/*
 * Adapts a list of strings into rows inflated from a caller-given layout, filling one TextView and
 * wiring the row's iv_delete view. A tap removes the item from the very list the caller passed in,
 * refreshes the list view, then tells the delete listener. With mNeedConfirm set, a confirm dialog
 * built with CustomAlertDialog sits in between.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * List of texts, each row with a delete icon (iv_delete).
 */
public class DeleteableListAdapter extends BaseAdapter {

    private Context mContext;
    private int mItemLayoutId;
    private int mTextViewId;
    /**
     * Same list object the caller passed, so removals here change the caller's list too.
     */
    private List<String> mList;
    private OnDeleteListener mDeleteListener;
    //删除前是否弹框确认
    private boolean mNeedConfirm = false;

    public interface OnDeleteListener {
        void delete(String item);
    }

    public DeleteableListAdapter(Context context, int itemLayoutId, int textViewId, List<String> list) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mTextViewId = textViewId;
        mList = list;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setNeedConfirm(boolean needConfirm) {
        mNeedConfirm = needConfirm;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        }
        final String item = mList.get(position);
        ((TextView) convertView.findViewById(mTextViewId)).setText(item);
        // The click listener is set again on every bind, so a recycled row deletes its current
        // item, not the one it first showed.
        convertView.findViewById(ResUtil.getResId(mContext, "id", "iv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mNeedConfirm) {
                    delete(item);
                    return;
                }
                new CustomAlertDialog(mContext)
                        .setTitle(ResUtil.getString(mContext, "lt_hint_text"))
                        .setMessage(ResUtil.getString(mContext, "lt_delete_msg"))
                        .setPositiveButton(ResUtil.getString(mContext, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(item);
                            }
                        })
                        .setNegativeButton(ResUtil.getString(mContext, "lt_cancel_text"), null)
                        .create().show();
            }
        });
        return convertView;
    }

    private void delete(String item) {
        // remove(Object) drops the first equal string, so with duplicates an earlier row may
        // vanish instead of the tapped one.
        mList.remove(item);
        // The view refreshes before the listener runs, so the listener sees the list without the
        // item.
        notifyDataSetChanged();
        if (mDeleteListener != null) {
            mDeleteListener.delete(item);
        }
    }
}
