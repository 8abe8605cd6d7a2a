/*
 * Receives the result of a server-side validation. asyncValidator wraps a result consumer: a
 * response is passed on only if resultValid returns true when the response arrives, and is dropped
 * otherwise.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public interface ServerValidationCallback {

    void onServerValidation(boolean valid, List<String> messageList);

    public static ServerValidationCallback asyncValidator(Supplier<Boolean> resultValid, BiConsumer<Boolean, List<String>> onResult) {
        return new ServerValidationCallback() {

            @Override
            public void onServerValidation(boolean valid, List<String> messageList) {
                // The guard is read when each response arrives, not when the callback is created.
                // A null Boolean would throw on unboxing.
                if (resultValid.get()) {
                    onResult.accept(valid, messageList);
                }
            }
        };
    }
}
