/*
 * Binds the views of a BookGroupDetailFragment layout to the fragment's fields and sends their
 * clicks back to the fragment. bindView casts the untyped target and passes it to
 * injectDetailViews. That method looks up each id under the given root, writes the found views
 * into the fragment's fields, and attaches one shared listener that forwards to
 * target.onViewClick.
 */
package com.prinerex.bookgroup.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookGroupDetailViewInjector extends ViewAnnotationExecutor {
   @Override
   public void bindView(Object target, View view) {
      // The cast throws ClassCastException for any target other than a BookGroupDetailFragment.
      injectDetailViews((BookGroupDetailFragment)target, view);
   }

   public final void injectDetailViews(final BookGroupDetailFragment target, View view) {
      View userHeadView = view.findViewById(R.id.iv_user_head);
      View followStateView = view.findViewById(R.id.tv_follow_state);
      View userNameView = view.findViewById(R.id.tv_user_name);
      View initiatorView = view.findViewById(R.id.tv_initiator);
      View descView = view.findViewById(R.id.tv_desc);
      View countView = view.findViewById(R.id.tv_count);
      View titleNewestView = view.findViewById(R.id.tv_title_newest);
      View titleHotView = view.findViewById(R.id.tv_title_hot);
      View tagContainerView = view.findViewById(R.id.vg_tag_container);
      View addBookView = view.findViewById(R.id.tv_add_book);
      View invitationView = view.findViewById(R.id.tv_invitation);
      // A field is set only when its view was found, so a layout without that id leaves the field
      // as it was instead of nulling it.
      if(userHeadView != null) {
         target.iv_user_head = (ImageView)forceCastView(userHeadView);
      }

      if(followStateView != null) {
         target.tv_follow_state = (TextView)forceCastView(followStateView);
      }

      if(userNameView != null) {
         target.tv_user_name = (TextView)forceCastView(userNameView);
      }

      if(initiatorView != null) {
         target.tv_initiator = (TextView)forceCastView(initiatorView);
      }

      if(descView != null) {
         target.tv_desc = (TextView)forceCastView(descView);
      }

      if(countView != null) {
         target.tv_count = (TextView)forceCastView(countView);
      }

      if(titleNewestView != null) {
         target.tv_title_newest = (TextView)forceCastView(titleNewestView);
      }

      if(titleHotView != null) {
         target.tv_title_hot = (TextView)forceCastView(titleHotView);
      }

      if(tagContainerView != null) {
         target.vg_tag_container = (ViewGroup)forceCastView(tagContainerView);
      }

      // One listener instance serves all six clickable views and passes the clicked view through
      // unchanged, so onViewClick must tell the sources apart from the view it receives.
      View.OnClickListener listener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            target.onViewClick(v);
         }
      };
      if(followStateView != null) {
         followStateView.setOnClickListener(listener);
      }

      // tv_add_book and tv_invitation get click handling but no field, so the fragment reaches
      // them only through the clicked view.
      if(addBookView != null) {
         addBookView.setOnClickListener(listener);
      }

      if(invitationView != null) {
         invitationView.setOnClickListener(listener);
      }

      if(initiatorView != null) {
         initiatorView.setOnClickListener(listener);
      }

      if(titleHotView != null) {
         titleHotView.setOnClickListener(listener);
      }

      if(titleNewestView != null) {
         titleNewestView.setOnClickListener(listener);
      }

   }
}
