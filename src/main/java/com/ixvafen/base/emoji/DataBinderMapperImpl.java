/*
 * Data binding mapper for a module with no layouts of its own. The layout table is empty, so
 * getDataBinder never builds a binding and always returns null, and getLayoutId returns 0 for
 * every tag. convertBrIdToString resolves only id 0, to "_all". collectDependencies names the base
 * adapters mapper and the ui module's mapper, which can answer what this one cannot.
 */
package com.ixvafen.base.emoji;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get returns 0 for absent keys, so with the empty table this check never
      // throws.
      if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
         throw new RuntimeException("view must have a tag");
      }
      return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
      // Only the first root view's tag is checked, and a null or empty array skips the check
      // entirely.
      if (view != null && view.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      }
      return null;
   }

   @Override
   public int getLayoutId(String tag) {
      if (tag == null) {
         return 0;
      } else {
         // A tag missing from the map gives 0, meaning no layout.
         Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
         return layoutId == null ? 0 : layoutId;
      }
   }

   @Override
   public String convertBrIdToString(int id) {
      // Any id other than 0 returns null from the SparseArray.
      return InnerBrLookup.sKeys.get(id);
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<>(2);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.ixvafen.base.ui.DataBinderMapperImpl());
      return result;
   }

   public static class InnerBrLookup {
      static final SparseArray<String> sKeys = new SparseArray<>(1);

      static {
         sKeys.put(0, "_all");
      }

      private InnerBrLookup() {
      }
   }

   public static class InnerLayoutIdLookup {
      static final HashMap<String, Integer> sKeys = new HashMap<>(0);

      private InnerLayoutIdLookup() {
      }
   }
}
