package cn.calnolor.countdown;

import android.util.SparseIntArray;

import e.k.d;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends d {

  static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<d> a() {
    // Capacity one matches the single mapper added here. No other mappers are chained from this
    // class.
    ArrayList<d> result = new ArrayList<d>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
