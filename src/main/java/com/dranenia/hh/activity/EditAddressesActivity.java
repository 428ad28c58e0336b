/*
 * Reuses the add-address form to edit one entry. The list and the index arrive in the intent, and
 * the fields are prefilled from that entry. On save, the entry is overwritten in the list and the
 * whole list is sent.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;

import com.dranenia.hh.entity.AddressesEntity;

import java.util.ArrayList;

/**
 * 编辑收货地址：改列表中"address_position"那一条，整个列表提交
 */
public class EditAddressesActivity extends AddressesActivity {

	private ArrayList<AddressesEntity> addressesEntities;
	private int position;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ict_center.setText("编辑收货地址");
		// Defaults to index 0 when the extra is missing.
		position = getIntent().getIntExtra("address_position", 0);
		addressesEntities = (ArrayList<AddressesEntity>) getIntent().getExtras().getSerializable("address_arraylist");
		AddressesEntity entity = addressesEntities.get(position);
		addressses_name.setText(entity.getReceiverName());
		addressses_phone.setText(entity.getPhoneNumber());
		detailed_address.setText(entity.getAddress().trim());
	}

	@Override
	protected void submit() {
		fill(addressesEntities.get(position));
		save(addressesEntities, "修改成功");
	}
}
