/*
 * Reads the device address from the repository, returning a fixed fallback constant when it yields
 * null or an empty string, so callers never receive null.
 */
package dortanex.tech.dsp.domain.usecases;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.domain.repositories.DeviceAddressRepository;

public class GetDeviceAddressUsecase {
     public final static String DEFAULT_ADDRESS = "02:00:00:00:00:00";
     @NonNull
     public String execute(DeviceAddressRepository deviceAddressRepository)
     {
         String address = deviceAddressRepository.getAddress();
         if (address == null || address.isEmpty())
             return DEFAULT_ADDRESS;
         return address;
     }
}
