/*
 * Turns an OkHttp response into an ad response object by delegating entirely to the request
 * repository.
 */
package dortanex.tech.dsp.domain.usecases;

import okhttp3.Response;

import dortanex.tech.dsp.domain.repositories.RequestRepository;
import dortanex.tech.dsp.unfiled.AdResponse;

public class CreateResponseUsecase {
    public AdResponse execute(Response response, RequestRepository repository) {
        return repository.createResponse(response);
    }
}
