/*
 * Named Gson TypeToken subclass capturing SimpleOkResponse for deserialization.
 * Gson TypeToken subclass whose captured type is SimpleOkResponse, for fromJson.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import com.google.gson.reflect.TypeToken

class DeleteSimpleOkTypeToken : TypeToken<SimpleOkResponse>()
