/*
 * Supplies the category list JSON for LuckFragment: it reads LuckCategory.dat from internal
 * storage and, when that yields nothing, reads the bundled asset of the same name instead.
 */
package com.telrono.safeperiod.modules.luck.fragments;

import com.alrinor.library.http.DataLoader;
import com.alrinor.library.util.AssetReader;
import com.alrinor.library.util.InternalFileStore;
import com.alrinor.library.util.StringUtils;

import java.io.IOException;

/** 栏目加载器 */
final class CategoryLoader extends DataLoader {

	final LuckFragment fragment;
	
	CategoryLoader(LuckFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final String fetch() {
		String json = null;
		try {
			//cache from local file
			InternalFileStore fileStore = new InternalFileStore(fragment.getActivity());
			// A missing or empty file, or any exception here, leaves json empty so the asset is
			// tried; fetch returns null only if both reads fail.
			json = fileStore.readFile("LuckCategory.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//fall back to the bundled asset
		if (StringUtils.isEmpty(json)) {
			try {
				json = AssetReader.readAsset("LuckCategory.dat", fragment.getActivity());
			} catch (IOException e) {
				e.printStackTrace();
				json = null;
			}
		}
		return json;
	}
}
