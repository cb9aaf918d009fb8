/*
 * Callback contract for scroll changes on an ObservableScrollView, passing the view and four
 * position values.
 */
package es.lorvetro.pueblos.medinasidonia.adapters;

public interface ScrollViewListener {
	 public void onScrollChanged(ObservableScrollView sv, int l, int t, int oldl, int oldt);
}
