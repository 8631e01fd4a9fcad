// Stand-in for FloatingSearchView (com.arlib.floatingsearchview, not served by the registries):
// a suggestion shown under the search bar.
package com.arlib.floatingsearchview.suggestions.model;

public interface SearchSuggestion {
}
