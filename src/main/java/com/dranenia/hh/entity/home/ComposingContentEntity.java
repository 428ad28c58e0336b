/*
 * Describes one entry in a PromotionsEntity composingContent list, with the same four fields as
 * AdsEntity: image, props, productModelType and _id.
 */
package com.dranenia.hh.entity.home;

import com.dranenia.hh.base.BaseEntity;

public class ComposingContentEntity extends BaseEntity {

    public String image;
    public PropsEntity props;
    public String productModelType;
    /**
     * _id is a plain string with no format check; get_id and set_id read and write it unchanged.
     */
    public String _id;

    public String getImage() {
        return this.image;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public String getProductModelType() {
        return this.productModelType;
    }

    public void setProductModelType(final String productModelType) {
        this.productModelType = productModelType;
    }

    public String get_id() {
        return this._id;
    }

    public void set_id(final String _id) {
        this._id = _id;
    }

    public PropsEntity getProps() {
        return this.props;
    }

    public void setProps(PropsEntity props) {
        this.props = props;
    }

}
