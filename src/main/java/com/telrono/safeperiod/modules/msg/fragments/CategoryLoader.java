/*
 * Supplies the message category data as one string. fetch first reads MessageCategory.dat from the
 * activity's internal file store. When that read yields nothing, it falls back to the copy bundled
 * in the assets.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import com.alrinor.library.http.DataLoader;
import com.alrinor.library.util.AssetReader;
import com.alrinor.library.util.InternalFileStore;
import com.alrinor.library.util.StringUtils;

import java.io.IOException;

final class CategoryLoader extends DataLoader {

    final MsgFragment fragment;

    CategoryLoader(MsgFragment fragment) {
        this.fragment = fragment;
    }

    public final String fetch() {
        String cacheContent = null;
        String content = null;
        try {
            InternalFileStore fileStore = new InternalFileStore(fragment.getActivity());
            cacheContent = fileStore.readFile("MessageCategory.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception above leaves cacheContent null, so a failed read also takes the asset path.
        if (StringUtils.isEmpty(cacheContent)) {
            try {
                content = AssetReader.readAsset("MessageCategory.dat",
                        fragment.getActivity());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            content = cacheContent;
        }
        // Null when both reads fail.
        return content;
    }
}
