package dortanex.tech.dsp.domain.usecases;

import ce.c0_2;

import dortanex.tech.dsp.domain.repositories.RequestRepository;
import dortanex.tech.dsp.unfiled.AdResponse;

public class CreateResponseUsecase {
    /**
     * Only delegates; the repository turns the raw response into an AdResponse.
     */
    public AdResponse execute(c0_2 response, RequestRepository repository) {
        return repository.createResponse(response);
    }
}
