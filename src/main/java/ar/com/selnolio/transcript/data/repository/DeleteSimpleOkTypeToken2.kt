/*
 * Gson TypeToken subclass whose captured type is SimpleOkResponse, for fromJson.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import com.google.gson.reflect.TypeToken

class DeleteSimpleOkTypeToken2 : TypeToken<SimpleOkResponse>()
