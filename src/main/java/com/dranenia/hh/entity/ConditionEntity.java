/*
 * Wraps one ConditionData, which holds three lists of ConditionTypeData name and code pairs under
 * type, discount and sort. Both nested classes are inner classes, not static ones. Because of
 * that, each instance keeps a reference to an enclosing ConditionEntity and can only be created
 * through one.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ConditionEntity extends BaseEntity{
	 	/**
	 	 * A fixed serialVersionUID keeps stored objects readable while it stays unchanged;
	 	 * DisCountRootEntity has the same value, which has no effect because the id is checked per
	 	 * class.
	 	 */
	 	private static final long serialVersionUID = 7593606953042089472L;
		private ConditionData data;
		
		 public ConditionData getData() {
		        return data;
		    }

		 public void setData(ConditionData data) {
		        this.data = data;
		    }
		 
		 
		 
		 public class ConditionData implements Serializable
		    {

				private static final long serialVersionUID = -2217957304547513243L;
				
		        private ArrayList<ConditionTypeData> type;// 分类
		        private ArrayList<ConditionTypeData> discount;//折扣类型

		        

				public ArrayList<ConditionTypeData> getType() {
					return type;
				}



				public void setType(ArrayList<ConditionTypeData> type) {
					this.type = type;
				}



				public ArrayList<ConditionTypeData> getDiscount() {
					return discount;
				}



				public void setDiscount(ArrayList<ConditionTypeData> discount) {
					this.discount = discount;
				}



				public ArrayList<ConditionTypeData> getSort() {
					return sort;
				}



				public void setSort(ArrayList<ConditionTypeData> sort) {
					this.sort = sort;
				}



				/**
				 * Declared after its accessors; field order in a class has no effect on them.
				 */
				private ArrayList<ConditionTypeData> sort;//排序
		        
		        
		        
		    }
		    
		    public class ConditionTypeData implements Serializable{
		    	
				private static final long serialVersionUID = -2132693239206380275L;
		    	private String name;
		    	private String code;
				
		    	public String getName() {
					return name;
				}
				public void setName(String name) {
					this.name = name;
				}
				public String getCode() {
					return code;
				}
				public void setCode(String code) {
					this.code = code;
				}
				
			}
}
