/*
 * Fills a BookGroupListMainFragment from its arguments and its layout. readArguments copies the
 * category id and show type out of the Bundle. injectViews finds six views by id, stores them in
 * the fragment's fields, and gives four of them one listener that forwards clicks to onViewClick.
 * A missing key or id leaves the matching field unchanged.
 */
package com.prinerex.bookgroup.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookGroupListMainViewInjector extends ViewAnnotationExecutor {
   @Override
   public void bindBundle(Object target, Bundle bundle) {
      readArguments((BookGroupListMainFragment)target, bundle);
   }

   @Override
   public void bindView(Object target, View view) {
      injectViews((BookGroupListMainFragment)target, view);
   }

   public final void injectViews(final BookGroupListMainFragment target, View view) {
      View categoryView = view.findViewById(R.id.tv_category);
      View hottestView = view.findViewById(R.id.tv_hottest);
      View newestView = view.findViewById(R.id.tv_newest);
      View categoryMainView = view.findViewById(R.id.vg_category_main);
      View categoryContainerView = view.findViewById(R.id.vg_category_container);
      View interceptClickView = view.findViewById(R.id.view_intercept_click);
      if(categoryView != null) {
         target.tv_category = (TextView)forceCastView(categoryView);
      }

      if(hottestView != null) {
         target.tv_hottest = (TextView)forceCastView(hottestView);
      }

      if(newestView != null) {
         target.tv_newest = (TextView)forceCastView(newestView);
      }

      if(categoryMainView != null) {
         target.vg_category_main = (ViewGroup)forceCastView(categoryMainView);
      }

      if(categoryContainerView != null) {
         target.vg_category_container = (ViewGroup)forceCastView(categoryContainerView);
      }

      if(interceptClickView != null) {
         // There is no cast here because view_intercept_click is a plain View field, so any view
         // type fits.
         target.view_intercept_click = forceCastView(interceptClickView);
      }

      // One listener serves tv_category, the overlay and both tabs; onViewClick tells them apart
      // by switching on the view id.
      View.OnClickListener listener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            target.onViewClick(v);
         }
      };
      if(categoryView != null) {
         categoryView.setOnClickListener(listener);
      }

      if(interceptClickView != null) {
         interceptClickView.setOnClickListener(listener);
      }

      if(hottestView != null) {
         hottestView.setOnClickListener(listener);
      }

      if(newestView != null) {
         newestView.setOnClickListener(listener);
      }

   }

   public final void readArguments(BookGroupListMainFragment target, Bundle bundle) {
      // The bundle keys differ from the field names, and a value that is not a String fails the
      // cast with ClassCastException. A missing key keeps the field's current value, and initData
      // later defaults a null category to "0".
      Object value = bundle.get("book_group_list_category_id");
      if(value != null) {
         target.categoryId = (String)forceCastObject(value);
      }

      value = bundle.get("book_group_list_show_type");
      if(value != null) {
         target.showType = (String)forceCastObject(value);
      }

   }
}
