package com.afollestad.materialdialogs;

/** Stand-in for MaterialDialog's button names. */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
