/*
 * Named Gson TypeToken subclass capturing SimpleOkResponse for deserialization.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import com.google.gson.reflect.TypeToken

class DeleteSimpleOkTypeToken : TypeToken<SimpleOkResponse>()
