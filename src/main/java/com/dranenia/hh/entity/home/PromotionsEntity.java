/*
 * One promotion block: a composing string and a composingContent list of ComposingContentEntity
 * items.
 */
package com.dranenia.hh.entity.home;

import com.dranenia.hh.base.BaseEntity;

import java.util.ArrayList;

public class PromotionsEntity extends BaseEntity {

    /**
     * Nothing here ties the composing value to the contents of composingContent.
     */
    public String composing;
    /**
     * The list is null until set, and getComposingContent returns this list itself, not a copy.
     */
    public ArrayList<ComposingContentEntity> composingContent;

    public String getComposing() {
        return this.composing;
    }

    public void setComposing(final String composing) {
        this.composing = composing;
    }

    public ArrayList<ComposingContentEntity> getComposingContent() {
        return this.composingContent;
    }

    public void setComposingContent(final ArrayList<ComposingContentEntity> composingContent) {
        this.composingContent = composingContent;
    }

}
