// Stand-in for the pull-to-refresh library's direction enum
// (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection), written from the
// app's callers.
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
