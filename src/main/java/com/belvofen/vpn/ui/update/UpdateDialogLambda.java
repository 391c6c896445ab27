/*
 * Holds an update state, seven a_2 handlers and a $$changed value, and on invoke forwards all of
 * them, plus the two call arguments, to one of two UpdateDialogKt entry points. One class serves
 * both call sites. The stored classId picks the target: 0 goes to updateDialogWithHandlersEntry,
 * and any other value goes to updateDialogEntry.
 */
package com.belvofen.vpn.ui.update;

import B2.a_2;

import B2.e_2;

import P.l_2;

public final class UpdateDialogLambda implements e_2 {
    public final int $$changed;
    /**
     * Compared only against 0 in invoke, so every value other than 0 falls to the default branch.
     */
    public final int classId;
    public final UpdateUiState $uiState;
    public final a_2 onCheck;
    public final a_2 onDownload;
    public final a_2 onCancel;
    public final a_2 onInstall;
    public final a_2 onRetry;
    public final a_2 onLater;
    public final a_2 onDismiss;

    public UpdateDialogLambda(UpdateUiState updateUiState, a_2 onCheck, a_2 onDownload, a_2 onCancel, a_2 onInstall, a_2 onRetry, a_2 onLater, a_2 onDismiss, int i4, int i5) {
        this.classId = i5;
        this.$uiState = updateUiState;
        this.onCheck = onCheck;
        this.onDownload = onDownload;
        this.onCancel = onCancel;
        this.onInstall = onInstall;
        this.onRetry = onRetry;
        this.onLater = onLater;
        this.onDismiss = onDismiss;
        this.$$changed = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed before the switch, so a null or non-Integer value fails
        // before either entry point is reached.
        int intValue = (Integer) obj2;
        switch (this.classId) {
            case 0:
                l_2 composer = (l_2) obj;
                return UpdateDialogKt.updateDialogWithHandlersEntry(this.$uiState, this.onCheck, this.onDownload, this.onCancel, this.onInstall, this.onRetry, this.onLater, this.onDismiss, this.$$changed, composer, intValue);
            default:
                l_2 composer2 = (l_2) obj;
                return UpdateDialogKt.updateDialogEntry(this.$uiState, this.onCheck, this.onDownload, this.onCancel, this.onInstall, this.onRetry, this.onLater, this.onDismiss, this.$$changed, composer2, intValue);
        }
    }
}
