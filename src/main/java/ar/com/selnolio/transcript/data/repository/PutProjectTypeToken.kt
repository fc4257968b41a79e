/*
 * Named Gson TypeToken subclass whose captured type is Project, for fromJson calls.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.Project
import com.google.gson.reflect.TypeToken

class PutProjectTypeToken : TypeToken<Project>()
