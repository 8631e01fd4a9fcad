// Stand-in for FloatingSearchView (com.arlib.floatingsearchview, not served by the registries):
// a suggestion shown under the search bar, with its display text.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
