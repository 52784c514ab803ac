/*
 * Returns a device address string, or null when none is available.
 */
package dortanex.tech.dsp.domain.repositories;

import androidx.annotation.Nullable;

public interface DeviceAddressRepository {
    @Nullable
    String getAddress();
}
