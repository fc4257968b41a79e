/*
 * Named Gson TypeToken subclass capturing GenerateTitleResponse as its generic type.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.GenerateTitleResponse
import com.google.gson.reflect.TypeToken

class GenerateTitleResponseTypeToken : TypeToken<GenerateTitleResponse>()
