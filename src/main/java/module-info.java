/**
 * Declares the integration-bus runtime module: the modules it reads and which of its packages
 * other modules may use. The main, component, internal and serialization packages are exported to
 * every module. The discovery, pult and scheduled.job packages are exported only to
 * application.runtime.server. Several packages are also opened for reflection to the i18n module
 * and Jackson databind, with discovery opened to Jackson alone.
 */
module com.e1c.g5rt.appengine.esb.runtime {
  requires annotations;
  requires com.fasterxml.jackson.annotation;
  // Jackson core and databind back the JsonGenerator, JsonFactory and ObjectMapper used when
  // archiving undelivered messages.
  requires com.fasterxml.jackson.core;
  requires com.fasterxml.jackson.databind;
  requires com.google.common;
  requires dagger;
  requires java.compiler;
  requires javax.inject;
  requires java.sql;
  requires org.slf4j;
  // org.threeten.bp provides the Instant and Duration types used for message timestamps and blob
  // expiry instead of java.time.
  requires org.threeten.bp;
  requires streamsupport_all;
  requires com.e1c.annotations;
  requires com.e1c.g5i18n;
  requires com.e1c.g5rt.types;
  requires com.e1c.g5rt.utils.common;
  requires g5rt.http;
  requires datalayer.misc;
  requires datalayer.types;
  requires datalayer.views;
  requires treesql.execution;
  requires treesql.model;
  requires treesql.lang;
  requires com.e1c.g5rt.xbsl.engine;
  requires com.e1c.g5rt.xbsl.api;
  requires com.e1c.g5rt.appliedobjects.httpclient.api;
  requires com.e1c.g5rt.appliedobjects.httpclient.common;
  requires com.e1c.g5rt.appliedobjects.httpclient.runtime;
  requires com.e1c.g5rt.appliedobjects.stream.runtime;
  requires com.e1c.g5rt.appliedobjects.stream.common;
  requires com.e1c.g5rt.appliedobjects.sql.api;
  requires com.e1c.g5rt.appliedobjects.sql.common;
  requires com.e1c.g5rt.appliedobjects.sql.runtime;
  // Provides BlobId and BlobProperties, which identify and describe the archive blobs written by
  // UndeliveredMessage.
  requires com.e1c.g5rt.blobstorage.api;
  requires com.e1c.g5rt.esb.api;
  requires com.e1c.g5rt.eventlog.clientapi;
  requires com.e1c.g5rt.appengine.catalog.common;
  requires com.e1c.g5rt.appengine.catalog.runtime;
  requires com.e1c.g5rt.appengine.core.accesscontrol.runtime;
  requires com.e1c.g5rt.appengine.core.binary;
  requires com.e1c.g5rt.appengine.core.cache.espi;
  requires com.e1c.g5rt.appengine.core.prjapplier.api;
  requires com.e1c.g5rt.appengine.core.commons;
  requires com.e1c.g5rt.appengine.core.entity.common;
  requires com.e1c.g5rt.appengine.core.entity.runtime;
  requires com.e1c.g5rt.appengine.core.esb.common;
  requires com.e1c.g5rt.appengine.core.eventbus;
  requires com.e1c.g5rt.appengine.core.http.runtime;
  requires com.e1c.g5rt.appengine.core.lock.espi;
  requires com.e1c.g5rt.appengine.core.lock.runtime;
  requires com.e1c.g5rt.appengine.core.mdd.common;
  requires com.e1c.g5rt.appengine.core.rtmetadata.api;
  requires com.e1c.g5rt.appengine.core.mdd.model;
  requires com.e1c.g5rt.appengine.core.runtime.api;
  requires com.e1c.g5rt.appengine.core.users.common;
  requires com.e1c.g5rt.appengine.core.variant.shared;
  requires com.e1c.g5rt.appengine.esb.common;
  requires com.e1c.g5rt.appengine.esb.espi;
  requires com.e1c.g5rt.appengine.users.common;
  requires com.e1c.g5rt.appengine.users.runtime;
  requires com.e1c.g5rt.appengine.core.datalayer.common;
  requires com.e1c.g5rt.appengine.core.entitylocking.runtime;
  requires com.e1c.g5rt.appengine.core.pult.rapi;
  requires com.e1c.g5rt.appengine.core.scheduledjob.espi;
  requires com.e1c.g5rt.appengine.core.backgroundjob.runtime;
  requires com.e1c.g5rt.appliedobjects.security.runtime;
  requires com.e1c.g5rt.datalayer.migration.comparison;

  // An unqualified export makes a package's public types usable by any module that reads this one,
  // but gives no reflective access to non-public members.
  exports com.e1c.g5rt.appengine.esb.runtime;
  exports com.e1c.g5rt.appengine.esb.runtime.component;
  exports com.e1c.g5rt.appengine.esb.runtime.internal;

  // Opening a package lets the named modules reflect on its non-public members at run time, which
  // exports alone do not allow; only these two modules receive that access.
  opens com.e1c.g5rt.appengine.esb.runtime to com.e1c.g5i18n, com.fasterxml.jackson.databind;
  opens com.e1c.g5rt.appengine.esb.runtime.internal to com.e1c.g5i18n, com.fasterxml.jackson.databind;
  opens com.e1c.g5rt.appengine.esb.runtime.internal.serialization to com.e1c.g5i18n, com.fasterxml.jackson.databind;

  // Serialization is exported to everyone but opened, as declared above, only to the i18n module
  // and Jackson.
  exports com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

  // Discovery is opened to Jackson only; com.e1c.g5i18n gets no reflective access to it.
  opens com.e1c.g5rt.appengine.esb.runtime.internal.discovery to com.fasterxml.jackson.databind;

  // A qualified export: only application.runtime.server can compile against discovery, and any
  // other module is denied access.
  exports com.e1c.g5rt.appengine.esb.runtime.internal.discovery to application.runtime.server;

  // Like discovery, the pult and scheduled.job packages are visible only to
  // application.runtime.server.
  exports com.e1c.g5rt.appengine.esb.runtime.pult to application.runtime.server;
  exports com.e1c.g5rt.appengine.esb.runtime.scheduled.job to application.runtime.server;
}
