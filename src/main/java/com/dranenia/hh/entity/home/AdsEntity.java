/*
 * Describes one ad item: an image string, a PropsEntity props object, a productModelType string
 * and an _id string, each with a plain accessor pair.
 */
package com.dranenia.hh.entity.home;

import com.dranenia.hh.base.BaseEntity;

public class AdsEntity extends BaseEntity {

    /**
     * The fields are public and the accessors add no checks, so both paths read and write the same
     * values.
     */
    public String image;
    public PropsEntity props;
    public String productModelType;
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
