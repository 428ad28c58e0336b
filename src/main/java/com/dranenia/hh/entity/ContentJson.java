/*
 * Describes one component as a Serializable object with a fixed version id and plain getters and
 * setters. It holds its type, template name and version, id, tag and a ServicePropsJson set of
 * properties.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

public class ContentJson implements Serializable {
	private static final long serialVersionUID = -6761242816516813290L;
	private String composing;// 组件类型
    /**
     * An int, so an unset version reads as 0, while the unset String fields read as null.
     */
    private int tpl_version;
    private String _id;// 组件id
    private String tpl_name;// 组件模板名称
    /**
     * Java serialization requires ServicePropsJson to be Serializable too; otherwise writing a
     * ContentJson with non-null props throws NotSerializableException.
     */
    private ServicePropsJson props;// 组件属性集合
    private String tag;

    public String getComposing() {
        return composing;
    }

    public void setComposing(String composing) {
        this.composing = composing;
    }

    public int getTpl_version() {
        return tpl_version;
    }

    public void setTpl_version(int tpl_version) {
        this.tpl_version = tpl_version;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTpl_name() {
        return tpl_name;
    }

    public void setTpl_name(String tpl_name) {
        this.tpl_name = tpl_name;
    }

    public ServicePropsJson getProps() {
        return props;
    }

    public void setProps(ServicePropsJson props) {
        this.props = props;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
