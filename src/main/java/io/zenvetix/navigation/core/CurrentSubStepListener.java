/*
 * Callback notified with the SubStep computed as the current one.
 */
package io.zenvetix.navigation.core;

import io.zenvetix.navigation.data.SubStep;

public interface CurrentSubStepListener {
    void onCurrentSubStepCalculated(SubStep currentSubStep);
}
