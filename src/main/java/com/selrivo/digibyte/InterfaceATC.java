/*
 * Declares a single Retrofit GET of "digibyte/" under the base URL, parsed as a ModelATC list.
 */
package com.selrivo.digibyte;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface InterfaceATC {

    @GET("digibyte/")
    Call<List<ModelATC>> getAnswers();

}
