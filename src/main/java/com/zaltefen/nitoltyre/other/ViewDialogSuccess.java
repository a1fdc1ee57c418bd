package com.zaltefen.nitoltyre.other;

/**
 * The success counterpart of ViewDialog: the same dialog under its own title.
 */
public class ViewDialogSuccess extends ViewDialog {

    @Override
    protected String getTitle() {
        return "Success";
    }
}
