package com.alritra.nativeIO;

import java.util.Map;

/**
 * Lists the products (the diamond list from the pay server): get_product_list_ret, with the server's "result" in "data" when it answers.
 */
class RunGetProductlist implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // The same name serves success and failure, so the game tells them apart by payload:
            // only success carries "data".
            RunRequestDiamondList.request(NativeOut.nativeOutProtocol.get_product_list_ret, NativeOut.nativeOutProtocol.get_product_list_ret);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
