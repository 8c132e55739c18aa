/*
 * Builds each document type either from resource keys derived from a base name, such as name.ext
 * and name.template, or directly from a space-separated string of extensions. Extensions are
 * normalised to lower case with a leading dot and matched against the end of a file name. A file
 * that fails to match is also tried against the expired variant, which is itself a DocumentInfo
 * read from the name.expired keys. The dirty flag is only stored and plays no part in matching.
 */
package com.lorrerel.ui;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import com.lorrerel.ResourceHelper;

//
// Describes a document type read from resources: its name, file extensions, open command,
// template extensions and an optional expired variant.
//
public final class DocumentInfo
	{
	/**
	 * Lower-case entries that each start with a dot; extensions from name.template are included
	 * here, but those from name.template.noload are not.
	 */
	private List<String> extensions;
	private String name;
	private String openCommand;
	private DocumentInfo expiredInfo;
	private boolean saveFileEnabled;
	private boolean dirty;

	/**
	 * Kept exactly as written in the resources, without normalisation, so template matching uses
	 * them as given.
	 */
	private String[] templateExtensions = null;
	private String templateDescription = null;

	public DocumentInfo(final String name, final ResourceHelper rh)
		{
		this.extensions = new ArrayList<String>();
		String[] extensionStrings = rh.getString(name + ".ext").split(" ");
		addExtensions(extensionStrings);

		this.name = rh.getString(name);
		this.openCommand = rh.getStringOr(name + ".open", (String) null);

		String saveFile = rh.getStringOr(name + ".create.save.file", "1");
		// Saving on creation is on unless the value is "0" or "false" in any case; a missing key
		// means on.
		this.saveFileEnabled = !(saveFile.equals("0") || saveFile.toLowerCase().equals("false"));

		String expiredExt = rh.getStringOr(name + ".expired.ext", (String) null);

		// The recursive call reads every key under name.expired, including its own
		// name.expired.ext, so the variants can nest.
		if (expiredExt != null)
			this.expiredInfo = new DocumentInfo(name + ".expired", rh);

		String extTemplate = rh.getStringOr(name + ".template", (String) null);

		if (extTemplate != null)
			{
			templateExtensions = extTemplate.split(" ");
			addExtensions(templateExtensions);
			this.templateDescription = rh.getStringOr(name + ".tmplDesc", (String) null);

			if (this.templateDescription == null)
				{
				// Falls back to a localised pattern filled in with the type's display name.
				templateDescription = MessageFormat.format(UIRes.INSTANCE.getString("templateName.0"), this.name);
				}
			}

		String extTemplateNoLoad = rh.getStringOr(name + ".template.noload", (String) null);

		if (extTemplateNoLoad != null)
			{
			// When both template keys exist, this list replaces the earlier one for template
			// matching, but the extensions already added stay.
			templateExtensions = extTemplateNoLoad.split(" ");
			this.templateDescription = rh.getStringOr(name + ".tmplDesc", (String) null);

			if (this.templateDescription == null)
				{
				templateDescription = MessageFormat.format(UIRes.INSTANCE.getString("templateName.0"), this.name);
				}
			}
		}

	private DocumentInfo(final String[] extensions, final String name, final boolean saveFileEnabled)
		{
		this.extensions = new ArrayList<String>(extensions.length);
		addExtensions(extensions);
		this.name = name;
		this.saveFileEnabled = saveFileEnabled;
		}

	public DocumentInfo(final String extensions, final String name)
		{
		// Example: "jpg .PNG" gives the extensions .jpg and .png, with saving enabled.
		this(extensions.split(" "), name, true);
		}

	public final DocumentInfo getExpiredInfo()
		{
		return expiredInfo;
		}

	public final boolean isSaveFileEnabled()
		{
		return saveFileEnabled;
		}

	private void addExtensions(final String[] extensionStrings)
		{
		for (String sourceExt : extensionStrings)
			{
			sourceExt = sourceExt.toLowerCase();

			// Example: "TXT" becomes ".txt" and ".Doc" becomes ".doc".
			if (sourceExt.startsWith("."))
				extensions.add(sourceExt);
			else
				{
				final String newExt = "." + sourceExt;
				extensions.add(newExt);
				}
			}
		}

	public final String getPrimaryExtension()
		{
		// The first extension in the order given in the source string.
		return (String) extensions.get(0);
		}

	public final List getExtensions()
		{
		return extensions;
		}

	public final String getName()
		{
		return name;
		}

	public final String getOpenCommand()
		{
		return openCommand;
		}

	public final boolean matchesFile(final File f)
		{
		boolean match = false;
		final List<String> exts = extensions;
		// The file name is compared case-sensitively against lower-case extensions, so "A.TXT"
		// does not match ".txt".
		final String fn = f.getName();

		for (String ext : exts)
			{
			if (fn.endsWith(ext))
				{
				match = true;
				break;
				}
			}

		if (!match && !matchesExpired(f))
			{
			return false;
			}

		return true;
		}

	public final boolean matchesTemplate(final File f)
		{
		boolean match = false;
		final String fn = f.getName();

		if (templateExtensions != null)
			{
			for (String ext : templateExtensions)
				{
				if (fn.endsWith(ext))
					{
					match = true;
					break;
					}
				}
			}

		// Falls back to the expired variant's templates, and so on recursively.
		if (!match && !matchesExpiredTemplate(f))
			{
			return false;
			}

		return true;
		}

	public final boolean matchesExpiredTemplate(final File f)
		{
		if (expiredInfo != null)
			{
			return expiredInfo.matchesTemplate(f);
			}

		return false;
		}

	public final boolean matchesExpired(final File f)
		{
		if (expiredInfo == null)
			return false;

		return expiredInfo.matchesFile(f);
		}

	public final boolean hasTemplate()
		{
		if (templateExtensions != null)
			return true;

		return false;
		}

	public final String getTemplateDescription()
		{
		return templateDescription;
		}

	final String getTemplateExtension()
		{
		if (templateExtensions != null)
			{
			// The first template extension, as written in the resources.
			return templateExtensions[0];
			}

		return null;
		}

	public final String toString()
		{
		final StringBuilder sb = new StringBuilder();

		for (String ext : extensions)
			sb.append(' ').append(ext);

		return new StringBuilder("DocumentInfo: ").append(name).append(" [").append(sb).append(" ] ").append(openCommand == null ? "" : openCommand).toString();
		}

	public final boolean isDirty()
		{
		return dirty;
		}

	public final void markDirty(final boolean b)
		{
		this.dirty = b;
		}
	}
