/*
 * Turns an ad request into its JSON body by handing it straight to the request repository.
 */
package dortanex.tech.dsp.domain.usecases;

import org.json.JSONObject;

import dortanex.tech.dsp.domain.repositories.RequestRepository;
import dortanex.tech.dsp.unfiled.AdRequest;

public class CreateRequestUsecase {
    public JSONObject execute(AdRequest adRequest, RequestRepository repository) {
        return repository.createRequest(adRequest);
    }
}
