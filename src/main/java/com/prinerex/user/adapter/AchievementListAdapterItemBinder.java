/*
 * Attaches an AchievementListAdapterItem to its row: bindViews looks up the avatar, name, date,
 * description and container by id, assigns the first four to the item's fields, then makes the
 * container, avatar and description forward clicks to the item's onViewClick.
 */
package com.prinerex.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AchievementListAdapterItemBinder extends ViewAnnotationExecutor {
	@Override
	public void bindView(Object target, View view) {
		bindViews((AchievementListAdapterItem)target, view);
	}

	public final void bindViews(final AchievementListAdapterItem mAchievementListAdapterItem, View view) {
		// All lookups run before any assignment; a null result means the layout lacks that id, and
		// the field and listener for it are left alone.
		View viewById0 = view.findViewById(R.id.iv_user_head);
		View viewById1 = view.findViewById(R.id.tv_user_name);
		View viewById2 = view.findViewById(R.id.tv_date);
		View viewById3 = view.findViewById(R.id.tv_desc);
		View viewById4 = view.findViewById(R.id.vg_container);
		if(viewById0 != null) {
			mAchievementListAdapterItem.iv_user_head = (ImageView)this.forceCastView(viewById0);
		}

		if(viewById1 != null) {
			mAchievementListAdapterItem.tv_user_name = (TextView)this.forceCastView(viewById1);
		}

		if(viewById2 != null) {
			mAchievementListAdapterItem.tv_date = (TextView)this.forceCastView(viewById2);
		}

		if(viewById3 != null) {
			mAchievementListAdapterItem.tv_desc = (TextView)this.forceCastView(viewById3);
		}

		// The item must dispatch on v.getId(), because all three clickable views share this one
		// listener.
		View.OnClickListener anon1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAchievementListAdapterItem.onViewClick(v);
			}
		};
		if(viewById4 != null) {
			viewById4.setOnClickListener(anon1);
		}

		if(viewById0 != null) {
			viewById0.setOnClickListener(anon1);
		}

		if(viewById3 != null) {
			viewById3.setOnClickListener(anon1);
		}

	}
}
